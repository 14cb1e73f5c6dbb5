package com.x5.te.module.bgm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.x5.library.net.NetworkManager;
import com.x5.te.AppHost;
import com.x5.te.R;
import com.x5.te.module.EditorFlow;
import com.x5.te.base.database.EditHistoryDao;
import com.x5.te.module.play.AudioActivity;
import com.x5.te.module.play.VideoPreviewActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.time.Duration;

import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class VideoBGMActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        File music = folder.newFolder("data", "music");
        AppHost.run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=660:duration=2",
                new File(music, "a.mp3").getPath());
        server = LocalServer.start(0, music.getParentFile());
        // As on a device, a player used in a wrong state reports an error (AudioActivity.onResume
        // starts its still empty player).
        ShadowMediaPlayer.setCreateListener((player, shadow) ->
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        System.setProperty(NetworkManager.SERVER_PROPERTY, "http://localhost:" + server.getPort());
    }

    @After
    public void tearDown() {
        System.clearProperty(NetworkManager.SERVER_PROPERTY);
        server.stop();
    }

    @Test
    public void musicFromTheServerIsMixedIntoThePickedVideoFromHome() throws Exception {
        // Home -> background music -> pick the video; the window shows it.
        File video = AppHost.makeVideo(folder.getRoot(), "clip.mp4", 320, 240, 2);
        VideoBGMActivity bgm = (VideoBGMActivity) EditorFlow.open(R.string.te_video_bgm, video);
        EditorFlow.showVideo(bgm, 2000, 320, 240);

        // + -> the online tab lists the server's music; a tap downloads it and answers it.
        EditorFlow.tap(bgm, R.string.te_vb_add);
        AudioActivity chooser = (AudioActivity) AppHost.startNext(bgm);
        row((RecyclerView) chooser.findViewById(R.id.rv_audio), 0).performClick();
        assertTrue(AppHost.waitFor(chooser::isFinishing, 10000));
        AppHost.returnResult(bgm, chooser);
        AppHost.idle(100);

        // The music starts at 1 % (one key step) and plays at 99 %; next trims it and mixes.
        press((SeekBar) bgm.findViewById(R.id.sb_bgm_audio_position), KeyEvent.KEYCODE_DPAD_RIGHT);
        AppHost.idle(100);
        press((SeekBar) bgm.findViewById(R.id.sb_bgm_audio_volume), KeyEvent.KEYCODE_DPAD_LEFT);
        EditorFlow.tap(bgm, R.string.te_bar_next);
        File mixed = EditorFlow.awaitPreview(bgm, VideoPreviewActivity.class);
        JSONObject probe = AppHost.probe(mixed);
        assertEquals(2.0, probe.getJSONObject("format").getDouble("duration"), 0.1);
        JSONArray streams = probe.getJSONArray("streams");
        assertEquals(2, streams.length());
        assertEquals("video", streams.getJSONObject(0).getString("codec_type"));
        assertEquals(320, streams.getJSONObject(0).getInt("width"));
        assertEquals("audio", streams.getJSONObject(1).getString("codec_type"));
        assertEquals(264, new EditHistoryDao(bgm).findByPath(mixed.getPath()).editType);

        // A volume change after the mix makes next mix again instead of showing the old mix.
        press((SeekBar) bgm.findViewById(R.id.sb_bgm_video_volume), KeyEvent.KEYCODE_DPAD_LEFT);
        EditorFlow.tap(bgm, R.string.te_bar_next);
        File remixed = EditorFlow.awaitPreview(bgm, VideoPreviewActivity.class);
        assertNotEquals(mixed, remixed);
        assertFalse(mixed.exists());
    }

    /** A key step on the bar, as the user moves it. */
    private static void press(SeekBar bar, int keyCode) {
        assertTrue(bar.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)));
    }

    /** Waits (up to 10 s) for the list to show its data row. */
    private static View row(RecyclerView list, int position) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            // A LoadAdapter's state row (loading, no data) is a bare TextView.
            if (holder != null && !(holder.itemView instanceof TextView)) {
                return holder.itemView;
            }
        }
        throw new AssertionError("row " + position + " not shown");
    }
}
