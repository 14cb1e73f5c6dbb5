package com.x5.te.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.x5.te.AppHost;
import com.x5.te.R;
import com.x5.widget.media.MediaPickerActivity;
import com.x5.widget.media.MediaStoreProvider;

import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;

/**
 * An edit job as a user runs it, with the host's part around it: the way from Home into an
 * editor, the surface and the player's size report, and the screen the editor opens at the end.
 */
public final class EditorFlow {

    private EditorFlow() {
    }

    /** A temporary folder with clip.mp4 in it, a 320x240 video of 1 s made before each test. */
    public static class Clip extends TemporaryFolder {
        public File file;

        @Override
        protected void before() throws Throwable {
            super.before();
            file = AppHost.makeVideo(getRoot(), "clip.mp4", 320, 240, 1);
        }
    }

    /**
     * Home -> the action titled titleRes (storage granted) -> the editor's "LocalMedia" picker ->
     * the video's row picked and confirmed -> the editor with the result.
     */
    public static Activity open(int titleRes, File video) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media").addVideo(video.getPath());
        Activity home = AppHost.openHome();
        AppHost.idle(100);
        RecyclerView actions = (RecyclerView) home.findViewById(R.id.rv_home_action);
        actions.findContainingItemView(find(actions, home.getString(titleRes))).performClick();
        Activity editor = AppHost.startNext(home);
        MediaPickerActivity picker = (MediaPickerActivity) AppHost.startNext(editor);
        RecyclerView rows = (RecyclerView) picker.findViewById(R.id.rv_picker);
        assertTrue(AppHost.waitFor(() -> rows.findViewHolderForAdapterPosition(0) != null, 10000));
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        picker.findViewById(R.id.btn_picker_confirm).performClick();
        AppHost.returnResult(editor, picker);
        AppHost.idle(100);
        return editor;
    }

    /**
     * The editor's surface appears, the player prepares whatever it opens (as a video of that
     * length) and reports the video's size.
     */
    public static void showVideo(Activity editor, int durationMs, int width, int height) {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        SurfaceView view = (SurfaceView) editor.findViewById(R.id.surface_play);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        AppHost.idle(100);
        MediaPlayer player = ReflectionHelpers.getField(editor, "player");
        MediaPlayer.OnVideoSizeChangedListener sizeListener =
                ReflectionHelpers.getField(player, "mOnVideoSizeChangedListener");
        sizeListener.onVideoSizeChanged(player, width, height);
        AppHost.idle(100);
    }

    /** Waits (up to 60 s) for the preview the activity opens and gives its "MEDIA_Path". */
    public static File awaitPreview(Activity activity, Class<? extends Activity> preview) throws Exception {
        assertTrue(AppHost.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, 60000));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(preview.getName(), next.getComponent().getClassName());
        return new File(next.getStringExtra("MEDIA_Path"));
    }

    /** Taps the view that shows the text. */
    public static void tap(Activity activity, int textRes) {
        find(activity.getWindow().getDecorView(), activity.getString(textRes)).performClick();
    }

    /** The view that shows the text. */
    public static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
