/*
 * Checks the video rotate editor end to end on a test clip, opened either from Home or directly by
 * intent. Each test taps turn or flip controls, moves on to the preview and inspects the written
 * file. corners asks the ffmpeg command line for the first frame scaled to four grey pixels, which
 * gives the picture's orientation. assertClose compares those pixels with a tolerance, because
 * re-encoding shifts values slightly. Each saved output is also expected in the edit history with
 * editType 261.
 */
package com.x5.te.module.rotate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.x5.te.AppHost;
import com.x5.te.R;
import com.x5.te.base.database.EditHistoryDao;
import com.x5.te.file.CacheDirs;
import com.x5.te.file.CacheNames;
import com.x5.te.module.EditorFlow;
import com.x5.te.module.play.VideoPreviewActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class VideoRotateActivityTest {

    @Rule
    public EditorFlow.Clip clip = new EditorFlow.Clip();

    @Test
    public void rightTurnFromHomeIsEncodedSavedAndPreviewed() throws Exception {
        VideoRotateActivity editor = (VideoRotateActivity) EditorFlow.open(R.string.te_video_rotate, clip.file);
        EditorFlow.tap(editor, R.string.te_vr_rotate_right);
        EditorFlow.tap(editor, R.string.te_bar_next);

        File out = EditorFlow.awaitPreview(editor, VideoPreviewActivity.class);
        assertEquals(new File(CacheDirs.getCacheFile(editor, CacheNames.editStorageKey), out.getName()), out);
        JSONObject video = AppHost.probe(out).getJSONArray("streams").getJSONObject(0);
        // After the quarter turn the output must be 240 wide and 320 high.
        assertEquals(240, video.getInt("width"));
        assertEquals(320, video.getInt("height"));
        byte[] s = corners(clip.file);
        // With corners ordered top-left, top-right, bottom-left, bottom-right, a right turn brings
        // the bottom-left corner to the top-left, so the expected order is s[2], s[0], s[3], s[1].
        assertClose(new byte[]{s[2], s[0], s[3], s[1]}, corners(out));
        assertEquals(261, new EditHistoryDao(editor).findByPath(out.getPath()).editType);
    }

    /** Both flips show the picture turned half round, so they must not preview the source. */
    @Test
    public void bothFlipsWithoutTurnGiveHalfTurn() throws Exception {
        VideoRotateActivity editor = openDirect();
        EditorFlow.tap(editor, R.string.te_vr_flip_horizontal);
        EditorFlow.tap(editor, R.string.te_vr_flip_vertical);
        EditorFlow.tap(editor, R.string.te_bar_next);

        File out = EditorFlow.awaitPreview(editor, VideoPreviewActivity.class);
        // Two flips must still encode a new file rather than hand the source straight to the
        // preview.
        assertNotEquals(clip.file, out);
        byte[] s = corners(clip.file);
        // Flipping both ways sends each corner to its opposite, so the expected order is the
        // source reversed.
        assertClose(new byte[]{s[3], s[2], s[1], s[0]}, corners(out));
        assertEquals(261, new EditHistoryDao(editor).findByPath(out.getPath()).editType);
    }

    private VideoRotateActivity openDirect() {
        // Starts the editor without going through Home, passing the clip in the MEDIA_Path extra.
        Intent intent = new Intent().putExtra("MEDIA_Path", clip.file.getPath());
        return AppHost.start(VideoRotateActivity.class, intent);
    }

    /** The first frame shrunk to 2x2 grey pixels: top left, top right, bottom left, bottom right. */
    private static byte[] corners(File video) throws Exception {
        // ffmpeg must be on the PATH; -v error keeps its log quiet, and "-" writes the raw grey
        // bytes to stdout, four for a 2x2 frame.
        Process process = new ProcessBuilder("ffmpeg", "-v", "error", "-i", video.getPath(),
                "-frames:v", "1", "-vf", "scale=2:2", "-f", "rawvideo", "-pix_fmt", "gray", "-").start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = process.getInputStream();
        // stdout is read to its end before waitFor, so the process cannot stall on a full pipe.
        for (int b; (b = in.read()) >= 0; ) {
            out.write(b);
        }
        process.waitFor();
        return out.toByteArray();
    }

    private static void assertClose(byte[] expected, byte[] actual) {
        assertEquals(expected.length, actual.length);
        for (int i = 0; i < expected.length; i++) {
            // Bytes are masked with 0xff to read them as 0 to 255; the difference must be under
            // 10, so 200 against 208 passes and 200 against 210 fails.
            assertTrue(Math.abs((expected[i] & 0xff) - (actual[i] & 0xff)) < 10);
        }
    }
}
