/*
 * Drives the compress editor from Home through its option rows and checks the saved result.
 * `encode` taps one option row and waits until that row's text changes away from its estimate. The
 * test encodes Normal and Low, then picks Normal again, taps next, and probes the previewed file.
 * It also checks the output's folder, size, bit rate, history entry and the row's size text.
 */
package com.x5.te.module.compress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.lansosdk.compat.CommonFileUtil;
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
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VideoCompressActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Normal, then Low, then Normal again (already encoded): next saves and previews the Normal
     * result, a video of about 0.8 of the source's bitrate at the same size, whose row shows its
     * file size.
     */
    @Test
    public void lastPickedOptionIsSavedAndPreviewed() throws Exception {
        File source = AppHost.makeVideo(folder.getRoot(), "clip.mp4", 320, 240, 2);
        // The source's bit rate is read from the first stream that `AppHost.probe` reports, so the
        // output can be compared against it.
        int sourceBitRate = AppHost.probe(source).getJSONArray("streams").getJSONObject(0).getInt("bit_rate");
        Activity editor = EditorFlow.open(R.string.te_video_compress, source);
        EditorFlow.showVideo(editor, 2000, 320, 240);
        // Normal's description view is kept, because its text is checked only at the end, after
        // Low has been encoded and Normal reselected.
        TextView normalDesc = encode(editor, R.id.layout_compress_normal);
        encode(editor, R.id.layout_compress_low);
        // Normal is clicked directly rather than through `encode`: it is already encoded, so its
        // text would not change and `encode`'s wait would fail after 30 s.
        editor.findViewById(R.id.layout_compress_normal).performClick();
        EditorFlow.tap(editor, R.string.te_bar_next);

        File out = EditorFlow.awaitPreview(editor, VideoPreviewActivity.class);
        assertEquals(CacheDirs.getCacheFile(editor, CacheNames.editStorageKey), out.getParentFile());
        JSONObject video = AppHost.probe(out).getJSONArray("streams").getJSONObject(0);
        assertEquals(320, video.getInt("width"));
        assertEquals(240, video.getInt("height"));
        // The tolerance is 15 % of the expected value. For example, a 500000 bit/s source must
        // give 400000 ± 60000.
        assertEquals(sourceBitRate * 0.8, video.getInt("bit_rate"), sourceBitRate * 0.8 * 0.15);
        // The row shows the saved file's size in MB, formatted by `app_size_suffix_mb`.
        assertEquals(editor.getString(R.string.app_size_suffix_mb,
                String.valueOf(CommonFileUtil.fileSizeMB(out.getPath()))), normalDesc.getText().toString());
        assertEquals(257, new EditHistoryDao(editor).findByPath(out.getPath()).editType);
    }

    /** Taps the option's row and waits for its encoding, which shows the result's size there. */
    private static TextView encode(Activity editor, int rowId) throws Exception {
        // The text read before the click is the estimate.
        TextView desc = (TextView) editor.findViewById(rowId).findViewById(R.id.tv_compress_info_desc);
        String estimate = desc.getText().toString();
        editor.findViewById(rowId).performClick();
        // This passes once the text differs from that estimate, within 30 s.
        assertTrue(AppHost.waitFor(() -> !estimate.contentEquals(desc.getText()), 30000));
        return desc;
    }
}
