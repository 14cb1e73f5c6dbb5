package com.x5.te.module.cut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.x5.te.AppHost;
import com.x5.te.R;
import com.x5.te.base.database.EditHistoryDao;
import com.x5.te.module.EditorFlow;
import com.x5.te.module.play.VideoPreviewActivity;
import com.x5.te.module.view.Ranger;
import com.x5.te.module.view.XMultiSeekProgressBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class VideoTimeCutActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The bar's ends dragged to a quarter and three quarters of a 2 s video give a 1 s video that
     * starts at 0.5 s, saved and previewed.
     */
    @Test
    public void draggedRangeIsCutSavedAndPreviewed() throws Exception {
        // It brightens from black to white over its 2 s, so a frame's brightness tells its time.
        File source = new File(folder.getRoot(), "fade.mp4");
        AppHost.run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i",
                "color=c=white:s=320x240:r=25:d=2,fade=in:0:50", "-f", "lavfi", "-i", "sine=d=2",
                "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", "-shortest", source.getPath());
        Activity editor = EditorFlow.open(R.string.te_video_time_cut, source);
        EditorFlow.showVideo(editor, 2000, 320, 240);
        View bar = editor.findViewById(R.id.mspb_cut_time);
        drag(bar, 0, 0.25f);
        drag(bar, 1, 0.75f);
        AppHost.idle(300);
        assertEquals(editor.getString(R.string.te_vtc_duration, "1.0"),
                ((TextView) editor.findViewById(R.id.tv_cut_time_duration)).getText().toString());
        EditorFlow.tap(editor, R.string.te_bar_next);

        File out = EditorFlow.awaitPreview(editor, VideoPreviewActivity.class);
        assertEquals(1.0, AppHost.probe(out).getJSONObject("format").getDouble("duration"), 0.1);
        assertEquals(brightness(source, 0.5), brightness(out, 0), 6);
        assertEquals(259, new EditHistoryDao(editor).findByPath(out.getPath()).editType);
    }

    /** A picked file that is no video is not edited: the screen says so and closes. */
    @Test
    public void fileThatIsNoVideoIsRefused() throws Exception {
        File notes = new File(folder.getRoot(), "notes.mp4");
        Files.write(notes.toPath(), "not a video".getBytes());
        Activity editor = EditorFlow.open(R.string.te_video_time_cut, notes);

        assertEquals(editor.getString(R.string.qn_error_select_video), ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());
    }

    /** Each range the bar adds lies left of the ones before it, a gap apart. */
    @Test
    public void addedRangesDoNotOverlap() {
        XMultiSeekProgressBar bar = new XMultiSeekProgressBar(RuntimeEnvironment.getApplication());
        bar.setRange(0, 100);
        bar.setSelectMinRange(20);
        bar.addRanger();
        bar.addRanger();
        Ranger third = bar.addRanger();
        assertEquals(0.0, third.start, 1e-9);
        assertEquals(0.2, third.end, 1e-9);
    }

    /** A finger on one end of the bar's range (0 start, 1 end) moved to the fraction and lifted. */
    private static void drag(View bar, int end, float fraction) {
        float width = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        float from = bar.getPaddingLeft() + end * width;
        float to = bar.getPaddingLeft() + fraction * width;
        float y = bar.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, from, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, to, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, to, y, 0));
    }

    /** The grey level of the frame at that time, 0..255. */
    private static int brightness(File video, double seconds) throws Exception {
        Process process = new ProcessBuilder("ffmpeg", "-v", "error", "-ss", String.valueOf(seconds),
                "-i", video.getPath(), "-frames:v", "1", "-vf", "scale=1:1", "-f", "rawvideo",
                "-pix_fmt", "gray", "-").start();
        InputStream in = process.getInputStream();
        try {
            return in.read();
        } finally {
            in.close();
        }
    }
}
