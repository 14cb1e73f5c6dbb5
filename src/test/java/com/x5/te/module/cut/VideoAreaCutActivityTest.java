/*
 * Tests the area-cut editor, opened from Home on a 30 s 320x240 clip whose surface and size report
 * are set up before each test. One test picks a ratio in the spinner, checks the size labels, then
 * cuts and probes the previewed video. The other test starts a cut, cancels its progress dialog,
 * and checks that no file, history row or preview is left. Both tests reach the editor through
 * `EditorFlow` and start the cut through `next`.
 */
package com.x5.te.module.cut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import com.x5.te.AppHost;
import com.x5.te.R;
import com.x5.te.base.database.EditHistoryDao;
import com.x5.te.file.CacheDirs;
import com.x5.te.file.CacheNames;
import com.x5.te.module.EditorFlow;
import com.x5.te.module.play.VideoPreviewActivity;
import com.x5.widget.dialog.XProgressDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VideoAreaCutActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Each test gets a fresh editor from `setUp`.
     */
    private Activity editor;

    @Before
    public void setUp() throws Exception {
        File source = AppHost.makeVideo(folder.getRoot(), "clip.mp4", 320, 240, 30);
        editor = EditorFlow.open(R.string.te_video_area_cut, source);
        // The player is told the video is 30000 ms long at 320x240, matching the clip made above.
        EditorFlow.showVideo(editor, 30000, 320, 240);
    }

    /**
     * The box starts as the middle half (160x120 of 320x240); 16:9 picked in the spinner keeps its
     * width and gives a 160x90 video, the size the labels show.
     */
    @Test
    public void pickedRatioIsCutSavedAndPreviewed() throws Exception {
        ((Spinner) editor.findViewById(R.id.spinner_area_cut)).setSelection(5);
        AppHost.idle(100);
        // With 16:9 the width stays 160 and the height becomes 160 × 9 / 16 = 90.
        assertEquals("160", label(R.id.tv_area_crop_sw));
        assertEquals("90", label(R.id.tv_area_crop_sh));
        next();

        File out = EditorFlow.awaitPreview(editor, VideoPreviewActivity.class);
        JSONObject video = AppHost.probe(out).getJSONArray("streams").getJSONObject(0);
        assertEquals(160, video.getInt("width"));
        assertEquals(90, video.getInt("height"));
        assertEquals(258, new EditHistoryDao(editor).findByPath(out.getPath()).editType);
    }

    /** Cancelling the progress dialog ends ffmpeg: no file, no history row, no preview. */
    @Test
    public void cancelLeavesNothing() throws Exception {
        // The row count is taken before the cut, so the later check compares against it rather
        // than against zero.
        int rows = new EditHistoryDao(editor).getAll().size();
        next();
        // The main looper is run so the progress dialog fragment is shown before it is looked up
        // by tag.
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) editor.getFragmentManager().findFragmentByTag(XProgressDialog.NAME)).getDialog().cancel();
        File folder = CacheDirs.getCacheFile(editor, CacheNames.editStorageKey);
        // The edit storage folder must become empty within 10 s, meaning the partial output was
        // removed.
        assertTrue(AppHost.waitFor(() -> folder.listFiles().length == 0, 10000));
        assertEquals(rows, new EditHistoryDao(editor).getAll().size());
        // A null result here means no preview activity was started.
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    private String label(int id) {
        return ((TextView) editor.findViewById(id)).getText().toString();
    }

    /**
     * Taps the view whose text is the `te_bar_next` string.
     */
    private void next() {
        EditorFlow.tap(editor, R.string.te_bar_next);
    }
}
