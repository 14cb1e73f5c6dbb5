/*
 * Drives the video preview screen for a 1 s 320x240 clip made in setUp, which also gives the
 * shadow player a 1000 ms length for that clip. One test reaches the preview the way Home routes
 * it at the end of an edit and plays it; the others start the preview directly through
 * previewIntent. Together they cover seeking, the More sheet leading into an editor, sharing
 * through the media store with and without storage permission, and a path that cannot be read.
 * Robolectric provides no surface, so openPreview calls surfaceCreated itself before playback
 * checks run.
 */
package com.x5.te.module.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.x5.te.AppHost;
import com.x5.te.R;
import com.x5.te.module.EditorFlow;
import com.x5.te.base.MainActivity;
import com.x5.te.module.compress.VideoCompressActivity;
import com.x5.widget.dialog.PermissionRequestDialog;
import com.x5.widget.media.CompatUri;
import com.x5.widget.media.MediaStoreProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class VideoPreviewActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File video;

    @Before
    public void setUp() throws Exception {
        video = AppHost.makeVideo(folder.getRoot(), "clip.mp4", 320, 240, 1);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** Home -> the preview an edit ends with: it plays, a tap shows the seek bar, more opens an edit on it. */
    @Test
    public void previewPlaysSeeksAndMoreOpensAnEditOnTheSameVideo() throws Exception {
        VideoPreviewActivity preview = openPreview(AppHost.openHome());
        TextView time = (TextView) preview.findViewById(R.id.tv_preview_progress);
        SeekBar seekBar = (SeekBar) preview.findViewById(R.id.sb_preview_progress);
        AppHost.idle(300);
        // After 300 ms the time still reads 00:00 against the 1000 ms duration, and the seek bar's
        // maximum is that duration in ms.
        assertEquals("00:00 / 00:01", time.getText().toString());
        assertEquals(1000, seekBar.getMax());
        assertTrue(((ProgressBar) preview.findViewById(R.id.pb_preview_progress)).getProgress() > 0);

        // A tap on the surface reveals the seek bar.
        preview.findViewById(R.id.surface_play).performClick();
        assertEquals(View.VISIBLE, seekBar.getVisibility());
        // Simulates a user drag to 800 ms (fromUser is true); the progress must reach at least
        // that point afterwards.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 800, true);
        AppHost.idle(250);
        assertTrue(seekBar.getProgress() >= 800);
        AppHost.idle(2000);
        // With no further touch, the seek bar hides again within 2 s.
        assertEquals(View.GONE, seekBar.getVisibility());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EditorFlow.tap(preview, R.string.te_bar_more);
        AppHost.idle(100);
        DialogFragment sheet = (DialogFragment) preview.getFragmentManager().findFragmentByTag("ActionListDialog");
        RecyclerView actions = (RecyclerView) sheet.getDialog().findViewById(R.id.rv_action_list);
        // The sheet lists 8 actions, and position 0 must open the compress screen on the same
        // path.
        assertEquals(8, actions.getAdapter().getItemCount());
        actions.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity editor = AppHost.startNext(preview);
        assertTrue(editor instanceof VideoCompressActivity);
        assertEquals(video.getPath(), editor.getIntent().getStringExtra("MEDIA_Path"));
        // The editor starts nothing further and stays open, so it accepted the path it was given.
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertFalse(editor.isFinishing());
    }

    /** share: storage granted, the video goes into the media store and the share sheet gets its Uri. */
    @Test
    public void shareOpensTheShareSheetWithTheVideosContentUri() throws Exception {
        // The provider and permissions are in place before the preview starts, unlike in the
        // denied test below.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        VideoPreviewActivity preview = AppHost.start(VideoPreviewActivity.class, previewIntent(video));

        EditorFlow.tap(preview, R.string.te_bar_share);

        Intent chooser = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/mp4", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertTrue(uri.toString().startsWith(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString()));
        // CompatUri maps the Uri back to the same file, so the inserted row points at the clip.
        assertEquals(video, CompatUri.getUriFile(preview, uri));
    }

    /** Storage denied: nothing is shared, the permission dialog shows; home goes back to Home. */
    @Test
    public void deniedShareShowsThePermissionDialogAndHomeLeaves() throws Exception {
        // No permission is granted and no provider is set up here.
        VideoPreviewActivity preview = AppHost.start(VideoPreviewActivity.class, previewIntent(video));
        EditorFlow.tap(preview, R.string.te_bar_share);
        // Consumed so that the later null check only sees what happens after the answer.
        shadowOf(preview).getNextStartedActivity(); // the system's permission screen
        String[] asked = shadowOf(preview).getLastRequestedPermission().requestedPermissions;
        // Answers the request with both permissions denied; -1 is
        // PackageManager.PERMISSION_DENIED.
        preview.onRequestPermissionsResult(65280, asked, new int[]{-1, -1});
        AppHost.idle(100);
        assertTrue(preview.getFragmentManager().findFragmentByTag(PermissionRequestDialog.NAME) != null);
        // With access denied, no share chooser is started.
        assertNull(shadowOf(preview).getNextStartedActivity());

        EditorFlow.tap(preview, R.string.te_bar_home);
        // Home must start MainActivity and close the preview.
        assertEquals(MainActivity.class.getName(),
                shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
        assertTrue(preview.isFinishing());
    }

    /** A path that cannot be read as media closes the preview. */
    @Test
    public void unreadablePathClosesThePreview() throws Exception {
        // An empty file with a video name cannot be read as media, so the preview finishes as it
        // starts.
        File text = folder.newFile("note.mp4");
        assertTrue(AppHost.start(VideoPreviewActivity.class, previewIntent(text)).isFinishing());
    }

    /** Routes the preview as an edit ends, then does the host's part: the surface and the player. */
    private VideoPreviewActivity openPreview(Activity from) throws Exception {
        // The same action and path keys that an edit's result carries, routed through
        // MainActivity.navigate.
        Bundle bundle = new Bundle();
        bundle.putString("action", "Preview_Video");
        bundle.putString("MEDIA_Path", video.getPath());
        ((MainActivity) from).navigate("MediaEditor", bundle);
        VideoPreviewActivity preview = (VideoPreviewActivity) AppHost.startNext(from);
        SurfaceView surface = (SurfaceView) preview.findViewById(R.id.surface_play);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(surface)).getFakeSurfaceHolder();
        // Iterates over a copy so that a callback which adds or removes holder callbacks cannot
        // disturb the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        return preview;
    }

    private static Intent previewIntent(File file) {
        // The extras the preview reads: the action Preview_Video, and the file path under
        // MEDIA_Path.
        return new Intent().putExtra("action", "Preview_Video").putExtra("MEDIA_Path", file.getPath());
    }
}
