/*
 * Runs the base screen's save and share calls on the home screen, with both storage permissions
 * granted before it starts. saveLocal is checked through its toast and the file it writes. The
 * toast state is reset between the two cases so that each wait sees only its own toast. The share
 * calls are checked through the intents they start, which the shadow hands back in start order.
 */
package com.x5.widget.share;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.x5.te.AppHost;
import com.x5.te.base.MainActivity;
import com.x5.widget.R;
import com.x5.widget.media.CompatUri;
import com.x5.widget.media.MediaStoreProvider;
import com.x5.widget.media.model.LocalVideo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The share and save calls every screen inherits, run on Home with storage granted. */
@RunWith(RobolectricTestRunner.class)
public class MediaShareActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Started in setUp after the grants, so it sees storage as allowed.
     */
    private MainActivity screen;
    private File video;

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen = AppHost.start(MainActivity.class, new Intent());
        video = AppHost.makeVideo(folder.getRoot(), "clip.mp4", 320, 240, 1);
    }

    /** saveLocal copies the file and says so; a source that cannot be read gives the failure toast. */
    @Test
    public void saveLocalWritesTheCopyOrSaysItFailed() throws Exception {
        // The target folder is not created here; the success case expects saveLocal to write into
        // it anyway.
        File dir = new File(folder.getRoot(), "saved");
        screen.saveLocal(dir.getPath(), "copy.mp4", video.getPath());
        // The save finishes asynchronously, and its toast is the signal that it is done.
        assertTrue(AppHost.waitFor(() -> ShadowToast.getLatestToast() != null, 10000));
        assertEquals(screen.getString(R.string.save_local_success), ShadowToast.getTextOfLatestToast());
        // The copy must match the source byte for byte.
        assertArrayEquals(Files.readAllBytes(video.toPath()), Files.readAllBytes(new File(dir, "copy.mp4").toPath()));

        // Clears the last toast; otherwise the next wait would pass at once on the success toast.
        ShadowToast.reset();
        screen.saveLocal(dir.getPath(), "none.mp4", new File(folder.getRoot(), "missing.mp4").getPath());
        assertTrue(AppHost.waitFor(() -> ShadowToast.getLatestToast() != null, 10000));
        assertEquals(screen.getString(R.string.save_local_fail), ShadowToast.getTextOfLatestToast());
        // A failed save must leave no output file behind.
        assertFalse(new File(dir, "none.mp4").exists());
    }

    /**
     * Friend shares start WeChat's and QQ's share screens with the video's content Uri.
     */
    @Test
    public void weChatAndQQShares() {
        // Registers the test media store under the media authority, with no rows added.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, video.getPath());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        // A video built from its path and MIME type only, which is all the share calls receive
        // here.
        LocalVideo localVideo = new LocalVideo(values);

        screen.shareWXFriend(screen, "caption", localVideo);
        Intent weChat = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", weChat.getComponent().getClassName());
        assertEquals("caption", weChat.getStringExtra(Intent.EXTRA_TEXT));
        // The stream Uri must resolve back to the same video file through CompatUri.
        assertEquals(video, CompatUri.getUriFile(screen, (Uri) weChat.getParcelableExtra(Intent.EXTRA_STREAM)));
        // getNextStartedActivity consumes started intents in order, so the check below reads the
        // start made by this call.
        screen.shareQQ(screen, "caption", localVideo);
        assertEquals("com.tencent.mobileqq.activity.JumpActivity",
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
