/*
 * Shares a GIF made by ffmpeg from the image preview screen and checks the share sheet that opens.
 * The media store provider and storage permissions are set up before the preview starts. The test
 * then follows the chooser intent to the send intent inside it and queries the content Uri it
 * carries for the stored path and pixel size.
 */
package com.x5.te.module.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.x5.te.AppHost;
import com.x5.te.R;
import com.x5.te.module.EditorFlow;
import com.x5.widget.media.MediaStoreProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ImagePreviewActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** share on a GIF result: it goes into the media store with its size, and the share sheet gets its Uri. */
    @Test
    public void shareOpensTheShareSheetWithTheGifsContentUri() throws Exception {
        File gif = new File(folder.getRoot(), "clip.gif");
        // testsrc at 320x240 and 5 fps for 1 s; ffmpeg picks the GIF format from the file
        // extension.
        AppHost.run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=320x240:rate=5:duration=1",
                gif.getPath());
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ImagePreviewActivity preview = AppHost.start(ImagePreviewActivity.class,
                new Intent().putExtra("action", "Preview_Image").putExtra("MEDIA_Path", gif.getPath()));

        EditorFlow.tap(preview, R.string.te_bar_share);

        Intent chooser = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/gif", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(uri.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
        // Reading the row back proves that the GIF was inserted with its own path and its pixel
        // size.
        Cursor row = preview.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT}, null, null, null);
        try {
            assertTrue(row.moveToFirst());
            assertEquals(gif.getPath(), row.getString(0));
            assertEquals(320, row.getInt(1));
            assertEquals(240, row.getInt(2));
        } finally {
            // Closed in finally so that a failed assertion still releases the cursor.
            row.close();
        }
    }
}
