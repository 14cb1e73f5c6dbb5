/*
 * Tests the GIF editor on the `Clip` rule's 1 s video. The first test goes through Home, picks a
 * size and a frame rate, and probes the previewed GIF. The second starts the editor directly, taps
 * next twice, and expects the same file both times. It then changes the frame rate and checks that
 * the earlier GIF has been deleted. `select` sets a spinner position and idles the looper so the
 * choice takes effect.
 */
package com.x5.te.module.gif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;

import com.x5.te.AppHost;
import com.x5.te.R;
import com.x5.te.base.database.EditHistoryDao;
import com.x5.te.file.CacheDirs;
import com.x5.te.file.CacheNames;
import com.x5.te.module.play.ImagePreviewActivity;
import com.x5.te.module.EditorFlow;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VideoToGIFActivityTest {

    /**
     * The rule's `before` writes `clip.mp4` into a new folder for each test.
     */
    @Rule
    public EditorFlow.Clip clip = new EditorFlow.Clip();

    @Test
    public void pickedSizeAndRateFromHomeGiveGifSavedAndPreviewed() throws Exception {
        VideoToGIFActivity editor = (VideoToGIFActivity) EditorFlow.open(
                R.string.te_video_to_gif, clip.file);
        select(editor, R.id.spinner_to_gif_size, 2); // 160x120
        select(editor, R.id.spinner_to_gif_fps, 2); // low, 10 fps
        EditorFlow.tap(editor, R.string.te_bar_next);

        File out = EditorFlow.awaitPreview(editor, ImagePreviewActivity.class);
        // The GIF sits directly in the edit storage folder, under its own name.
        assertEquals(new File(CacheDirs.getCacheFile(editor, CacheNames.editStorageKey), out.getName()), out);
        JSONObject gif = AppHost.probe(out).getJSONArray("streams").getJSONObject(0);
        assertEquals("gif", gif.getString("codec_name"));
        assertEquals(160, gif.getInt("width"));
        assertEquals(120, gif.getInt("height"));
        // A frame rate of `10/1` matches the 10 fps option picked above.
        assertEquals("10/1", gif.getString("r_frame_rate"));
        assertEquals(260, new EditHistoryDao(editor).findByPath(out.getPath()).editType);
    }

    /** A second next shows the same GIF; a new choice drops it so that next converts again. */
    @Test
    public void resultIsReusedUntilAChoiceChanges() throws Exception {
        // Skips Home and the picker by passing the clip's path as `MEDIA_Path`.
        VideoToGIFActivity editor = AppHost.start(VideoToGIFActivity.class,
                new Intent().putExtra("MEDIA_Path", clip.file.getPath()));
        EditorFlow.tap(editor, R.string.te_bar_next);
        File out = EditorFlow.awaitPreview(editor, ImagePreviewActivity.class);
        EditorFlow.tap(editor, R.string.te_bar_next);
        // The second next previews the very same file.
        assertEquals(out, EditorFlow.awaitPreview(editor, ImagePreviewActivity.class));

        // Position 1 is a different frame rate from the one used for the first GIF.
        select(editor, R.id.spinner_to_gif_fps, 1);
        assertFalse(out.exists());
    }

    private static void select(Activity activity, int spinnerId, int position) {
        ((Spinner) activity.findViewById(spinnerId)).setSelection(position);
        // The idle lets the spinner's selection reach the editor before the next step.
        AppHost.idle(100);
    }
}
