/*
 * Drives the video merge screen end to end under Robolectric, using real clips that the ffmpeg
 * command line generates and that are registered both in a media store provider and with the
 * shadow media player. Each test reaches the screen and feeds it clips through pick, which runs
 * the media picker the screen started and hands its result back. The tests then check the clip
 * list, playback, the swipe and drag gestures, and what Next does. The create listener in setUp
 * keeps the last created player in a field, so playback checks read the data source of whichever
 * player the screen holds. Merged output is checked by probing its duration and by sampling one
 * pixel with ffmpeg.
 */
package com.x5.te.module.merge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.lansosdk.videoeditor.MediaInfo;
import com.x5.service.media.RecoverableMediaPlayer;
import com.x5.te.AppHost;
import com.x5.te.R;
import com.x5.te.module.EditorFlow;
import com.x5.te.base.database.EditHistoryDao;
import com.x5.widget.media.MediaPickerActivity;
import com.x5.widget.media.MediaStoreProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoMergeActivityTest {

    /**
     * A fresh folder for each test, so the clip names a.mp4 and so on can repeat between tests
     * without clashing.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Provider registered under the "media" authority in setUp; clip adds each generated video to
     * it so the picker can list it.
     */
    private MediaStoreProvider store;
    /**
     * Set by the create listener to the most recently created media player and stays null until
     * the screen creates one; the casts below expect a RecoverableMediaPlayer.
     */
    private MediaPlayer player;

    @Before
    public void setUp() {
        // Granted before any screen starts, so the flows below run with storage access already in
        // place.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        store = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // As on a device, a call in the wrong state fails (the player is reused clip after clip).
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> {
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            player = mp;
        });
    }

    @Test
    public void mergesTheClipsInListOrderFromHome() throws Exception {
        // Three 320x240 test-pattern clips and one solid red clip; b lasts 2 s so its cell should
        // read 00:02, and red is later used to recognise the start of the merged output.
        File a = clip("a.mp4", "testsrc=s=320x240", 1);
        File b = clip("b.mp4", "testsrc=s=320x240", 2);
        File red = clip("red.mp4", "color=c=red:s=320x240", 1);
        File d = clip("d.mp4", "testsrc=s=320x240", 1);

        Activity home = AppHost.openHome();
        RecyclerView actions = (RecyclerView) home.findViewById(R.id.rv_home_action);
        // Position 5 of the home action list must open the merge screen, as the cast on the next
        // line requires.
        actions.findViewHolderForAdapterPosition(5).itemView.performClick();
        VideoMergeActivity merge = (VideoMergeActivity) AppHost.startNext(home);
        // The later order checks require these rows to arrive in the merge list as a, b, red.
        pick(merge, 0, 1, 2);

        RecyclerView clips = (RecyclerView) merge.findViewById(R.id.rv_video_merge);
        // Gives the cells time to bind and fill in duration and size before they are read.
        AppHost.idle(100);
        View cell = clips.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("00:02", ((TextView) cell.findViewById(R.id.tv_merge_duration)).getText().toString());
        assertEquals("320x240", ((TextView) cell.findViewById(R.id.tv_merge_size)).getText().toString());

        // The window shows after the picker's result: playback starts at the first clip, then
        // goes on to the next.
        SurfaceView surface = (SurfaceView) merge.findViewById(R.id.surface_play);
        // Robolectric creates no real surface, so the test calls surfaceCreated on every
        // registered callback itself.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        AppHost.idle(100);
        // After 100 ms the player holds a; after a further 1000 ms, the 1 s length given to the
        // shadow player for a, it has completed and moved on to b.
        assertEquals(a.getPath(), ((RecoverableMediaPlayer) player).getDataSourcePath());
        AppHost.idle(1000);
        assertEquals(b.getPath(), ((RecoverableMediaPlayer) player).getDataSourcePath());

        // + adds d; swiping a up removes it; a long press on b and one drag right past red and d
        // put it last.
        merge.findViewById(R.id.iv_add).performClick();
        pick(merge, 3);
        AppHost.idle(100);
        // Swipe with no hold, moving row 0 (a) up by one cell height in ten steps, which leaves b,
        // red, d.
        gesture(clips, 0, 0, -1, 0);
        // Long press of 1000 ms on row 0 (now b), then a drag of 2.3 cell widths to the right past
        // red and d, which gives red, d, b.
        gesture(clips, 0, 2.3f, 0, 1000);
        List<MediaInfo> items = merge.adapter.getItems();
        assertEquals(3, items.size());
        assertEquals(red.getPath(), items.get(0).filePath);
        assertEquals(d.getPath(), items.get(1).filePath);
        assertEquals(b.getPath(), items.get(2).filePath);

        // Next runs the merge; up to 20 s is allowed before the preview screen must start.
        EditorFlow.tap(merge, R.string.te_bar_next);
        Intent[] preview = new Intent[1];
        assertTrue(AppHost.waitFor(
                () -> (preview[0] = shadowOf(merge).getNextStartedActivity()) != null, 20000));
        assertEquals("Preview_Video", preview[0].getStringExtra("action"));
        File out = new File(preview[0].getStringExtra("MEDIA_Path"));
        // Expected length is 1 s of red, 1 s of d and 2 s of b, so 4 s, with 0.1 s tolerance.
        assertEquals(4.0, AppHost.probe(out).getJSONObject("format").getDouble("duration"), 0.1);
        // At 0.5 s the frame comes from red, whose masked colour is 0xF00000; at 1.5 s it comes
        // from d's test pattern, so it must differ.
        assertEquals(0xF00000, pixel(out, 0.5));
        assertNotEquals(0xF00000, pixel(out, 1.5));
        // The output is looked up in the edit history by its path, so the merge must have written
        // a record for it.
        assertEquals(262, new EditHistoryDao(merge).findByPath(out.getPath()).editType);
    }

    @Test
    public void nextPreviewsOneClipAsItIsAndRefusesClipsOfDifferentSizes() throws Exception {
        // a is 320x240 and small is 160x120; only a is passed in, and small is picked later so
        // that the two sizes clash.
        File a = clip("a.mp4", "testsrc=s=320x240", 1);
        clip("small.mp4", "testsrc=s=160x120", 1);
        // As opened from a preview's action list: with the clip to start from.
        VideoMergeActivity merge = AppHost.start(VideoMergeActivity.class, new Intent()
                .putExtra("action", "Video_Merge").putExtra("MEDIA_Path", a.getPath()));

        // With a single clip, Next starts the preview on that clip's own path rather than a merged
        // output.
        EditorFlow.tap(merge, R.string.te_bar_next);
        Intent preview = shadowOf(merge).getNextStartedActivity();
        assertEquals("Preview_Video", preview.getStringExtra("action"));
        assertEquals(a.getPath(), preview.getStringExtra("MEDIA_Path"));

        merge.findViewById(R.id.iv_add).performClick();
        pick(merge, 1);
        // small is added after a, giving two clips of different sizes.
        assertEquals(2, merge.adapter.getItemCount());
        EditorFlow.tap(merge, R.string.te_bar_next);
        assertEquals(merge.getString(R.string.te_vm_select_size_different),
                ShadowToast.getTextOfLatestToast());
        // The earlier call already consumed the preview intent, so null here means this Next
        // started nothing new.
        assertNull(shadowOf(merge).getNextStartedActivity());
    }

    /** A clip of the lavfi picture, with a tone, in the media store and known to the player. */
    private File clip(String name, String picture, int seconds) throws Exception {
        File file = new File(folder.getRoot(), name);
        // lavfi generates the picture at 25 fps for the given seconds plus a sine tone; -shortest
        // ends the file at the shorter stream, and -y lets a name be rewritten.
        AppHost.run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i",
                picture + ":r=25:d=" + seconds, "-f", "lavfi", "-i", "sine=duration=" + seconds,
                "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", "-shortest", file.getPath());
        store.addVideo(file.getPath());
        // The shadow player gets a duration of seconds * 1000 ms, so a 2 s clip reports 2000, with
        // no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()),
                new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
        return file;
    }

    /** The colour (0xRRGGBB, to 4 bits) at the middle of the frame at that time. */
    private static int pixel(File video, double seconds) throws Exception {
        // Seeks to the time, takes one frame, converts it to RGB and crops the single pixel at
        // 160,120, the centre of a 320x240 frame, writing three raw bytes to stdout.
        Process process = new ProcessBuilder("ffmpeg", "-v", "error", "-ss", String.valueOf(seconds),
                "-i", video.getPath(), "-frames:v", "1", "-vf", "format=rgb24,crop=1:1:160:120",
                "-f", "rawvideo", "-").start();
        byte[] rgb = new byte[3];
        // One read must deliver all three bytes; a shorter read fails the test.
        assertEquals(3, process.getInputStream().read(rgb));
        process.waitFor();
        // Each byte is masked to 0..255 before shifting, then 0xF0F0F0 keeps the top 4 bits of
        // each channel, so 0xFE0A0C becomes 0xF00000 and small encoding shifts in the red still
        // match.
        return ((rgb[0] & 0xFF) << 16 | (rgb[1] & 0xFF) << 8 | rgb[2] & 0xFF) & 0xF0F0F0;
    }

    /** Opens the picker the screen started, picks the rows and hands the result back. */
    private static void pick(Activity caller, int... rows) throws Exception {
        MediaPickerActivity picker = (MediaPickerActivity) AppHost.startNext(caller);
        for (int row : rows) {
            // Each row is awaited before its click, because the picker fills its list while the
            // test runs.
            row(picker, row).performClick();
        }
        picker.findViewById(com.x5.widget.R.id.btn_picker_confirm).performClick();
        AppHost.returnResult(caller, picker);
    }

    private static View row(MediaPickerActivity picker, int position) throws Exception {
        RecyclerView list = (RecyclerView) picker.findViewById(com.x5.widget.R.id.rv_picker);
        // Waits up to 10 s until the row is bound and shows its check box, so the click lands on a
        // real media row.
        assertTrue(AppHost.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null
                && list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(com.x5.widget.R.id.cb_picker_check) != null, 10000));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * A finger held on the cell for holdMs (a long press starts a drag), then moved by the cell's
     * size times dx, dy and lifted.
     */
    private static void gesture(RecyclerView list, int position, float dx, float dy, long holdMs) {
        View cell = list.findViewHolderForAdapterPosition(position).itemView;
        // The gesture starts from the cell's centre, in the list's coordinates.
        float x = cell.getLeft() + cell.getWidth() / 2f;
        float y = cell.getTop() + cell.getHeight() / 2f;
        // Every event of the gesture shares this down time, so they form one pointer sequence.
        long down = SystemClock.uptimeMillis();
        touch(list, down, MotionEvent.ACTION_DOWN, x, y);
        // A holdMs of 0 gives a plain swipe; 1000 ms gives the long press that starts a drag.
        AppHost.idle(holdMs);
        // Ten moves 10 ms apart, each adding a tenth of the distance; with dx 2.3 on a 100 px wide
        // cell, the last move is 230 px right of the centre.
        for (int i = 1; i <= 10; i++) {
            AppHost.idle(10);
            touch(list, down, MotionEvent.ACTION_MOVE, x + dx * cell.getWidth() * i / 10,
                    y + dy * cell.getHeight() * i / 10);
        }
        // The finger lifts at the full offset, then 1 s of idle time lets the list act on the
        // gesture.
        touch(list, down, MotionEvent.ACTION_UP, x + dx * cell.getWidth(), y + dy * cell.getHeight());
        AppHost.idle(1000);
    }

    private static void touch(View view, long downTime, int action, float x, float y) {
        // Pointer at x,y with meta state 0; the event time is the current time, while downTime
        // stays that of ACTION_DOWN.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event is returned to the pool once it has been dispatched.
        event.recycle();
    }
}
