/*
 * Checks the audio chooser against a local HTTP server that serves two 1 s tones generated by
 * ffmpeg, and checks its local tab against a media store provider. setUp makes the files, starts
 * the server on a free port and points NetworkManager at it through a system property; tearDown
 * clears the property and then stops the server. Tests reach rows through row, which advances the
 * main looper until a row is bound, and read the chooser's answer through picked. Download
 * failures are provoked by deleting a served file, by a raw socket that cuts a response short, and
 * by stopping the server while the list scrolls.
 */
package com.x5.te.module.play;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.x5.library.net.NetworkManager;
import com.x5.te.AppHost;
import com.x5.te.R;
import com.x5.te.file.CacheDirs;
import com.x5.te.file.CacheNames;
import com.x5.widget.media.MediaStoreProvider;
import com.x5.widget.media.model.LocalAudio;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class AudioActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * data/music under the temporary folder; the server serves its parent, so a file here is found
     * at /music/ followed by its name.
     */
    private File music;
    /**
     * The paging test replaces this with a new instance, and tearDown stops whichever one is
     * current.
     */
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        music = folder.newFolder("data", "music");
        for (String name : new String[]{"a.m4a", "b.m4a"}) {
            AppHost.run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=duration=1",
                    new File(music, name).getPath());
        }
        // Port 0 lets the system choose a free port, which getPort reads back.
        server = LocalServer.start(0, music.getParentFile());
        System.setProperty(NetworkManager.SERVER_PROPERTY, "http://localhost:" + server.getPort());
        // As on a device, a player used in a wrong state reports an error (onResume starts the
        // still empty player).
        ShadowMediaPlayer.setCreateListener((player, shadow) ->
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
    }

    @After
    public void tearDown() {
        // Cleared so that a later test does not reach a stopped server.
        System.clearProperty(NetworkManager.SERVER_PROPERTY);
        server.stop();
    }

    @Test
    public void localTabPlaysAndAnswersTheDevicesAudio() throws Exception {
        // The media store first lists only a file that is gone: "no data", and a tap reloads.
        MediaStoreProvider store = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // gone.m4a is listed but never created, so the chooser shows only the no-data row.
        store.addAudio(new File(music, "gone.m4a").getPath());
        AudioActivity chooser = start();
        chooser.findViewById(R.id.rb_audio_local).performClick();
        RecyclerView list = (RecyclerView) chooser.findViewById(R.id.rv_audio);
        String noData = chooser.getString(R.string.app_no_data);
        // The no-data row is a plain TextView, which is why its text is read straight from
        // itemView.
        assertTrue(AppHost.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null
                && noData.equals(((TextView) list.findViewHolderForAdapterPosition(0).itemView).getText().toString()), 10000));
        File song = new File(music, "a.m4a");
        store.addAudio(song.getPath());
        // Gives the shadow player a 1000 ms length for the real file so that playback can start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Tapping the no-data row reloads the list, which now finds a.m4a.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        View row = row(chooser, 0);
        assertEquals("a.m4a", ((TextView) row.findViewById(R.id.tv_item_info)).getText().toString());
        // The status icon starts playback, so it must switch to the pause drawable.
        row.findViewById(R.id.iv_item_status).performClick();
        assertEquals(R.drawable.btn_pause, icon(row(chooser, 0)));
        // Tapping the row itself answers the pick.
        row(chooser, 0).performClick();

        assertEquals(song.getPath(), picked(chooser).filePath);
    }

    @Test
    public void eachOnlineRowIsDownloadedIntoItsOwnFileAndReusedLater() throws Exception {
        AudioActivity chooser = start();
        // The play icon streams the row and toggles play and pause.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(
                "http://localhost:" + server.getPort() + "/music/b.m4a"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        row(chooser, 1).findViewById(R.id.iv_item_status).performClick();
        assertEquals(R.drawable.btn_pause, icon(row(chooser, 1)));
        row(chooser, 1).findViewById(R.id.iv_item_status).performClick();
        assertEquals(R.drawable.btn_play, icon(row(chooser, 1)));

        // a is gone from the server: its download fails and the chooser stays.
        File a = new File(music, "a.m4a");
        // The file is deleted only on the server side; the listing is already loaded, so row 0
        // still shows a.
        assertTrue(a.delete());
        row(chooser, 0).performClick();
        assertTrue(AppHost.waitFor(() -> ShadowToast.getLatestToast() != null, 10000));
        assertEquals(chooser.getString(R.string.qn_error_fetch_media), ShadowToast.getTextOfLatestToast());
        assertFalse(chooser.isFinishing());

        // b is downloaded into its own file and answered, even with a collection on the way.
        row(chooser, 1).performClick();
        System.gc();
        // Finishing is the sign that the download completed and the result was set.
        assertTrue(AppHost.waitFor(chooser::isFinishing, 10000));
        File cached = new File(picked(chooser).filePath);
        assertEquals("b.m4a", cached.getName());
        File b = new File(music, "b.m4a");
        // The cached file has the same bytes as the served one, under the served name.
        assertArrayEquals(Files.readAllBytes(b.toPath()), Files.readAllBytes(cached.toPath()));

        // A later pick of b uses the file already there.
        AudioActivity again = start();
        // Waits for the list; with a deleted from the server, b is now row 0.
        row(again, 0);
        // With b gone from the server, the pick below can only succeed from the cached file.
        assertTrue(b.delete());
        row(again, 0).performClick();
        assertEquals(cached.getPath(), picked(again).filePath);
    }

    @Test
    public void aDownloadCutShortFailsAndKeepsNoFile() throws Exception {
        AudioActivity chooser = start();
        // Waits for the list from the real server before the address is switched.
        row(chooser, 0);
        // From here the server promises 100 bytes, sends 10 and hangs up.
        ServerSocket cut = new ServerSocket(0);
        new Thread(() -> {
            try {
                Socket socket = cut.accept();
                BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                while (!request.readLine().isEmpty()) {
                }
                socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\n0123456789".getBytes());
                socket.close();
            } catch (IOException ignored) {
            }
        }).start();
        // Only downloads reach the cutting server from here on, because the list is already
        // loaded.
        System.setProperty(NetworkManager.SERVER_PROPERTY, "http://localhost:" + cut.getLocalPort());
        row(chooser, 0).performClick();
        assertTrue(AppHost.waitFor(() -> ShadowToast.getLatestToast() != null, 10000));
        assertEquals(chooser.getString(R.string.qn_error_fetch_media), ShadowToast.getTextOfLatestToast());
        // The progress dialog must be gone after the failure.
        assertFalse(chooser.progressDialog.hasShow());
        // No partial a.m4a may be left in the audio cache directory, so a later pick cannot reuse
        // a truncated file.
        assertFalse(new File(CacheDirs.getCacheFile(chooser, CacheNames.audioCacheKey), "a.m4a").exists());
        cut.close();
    }

    @Test
    public void aPageThatFailsToLoadIsAskedForAgain() throws Exception {
        // c10 to c28 are 19 empty files; together with a and b the server lists 21 audio files,
        // the count awaited at the end.
        for (int i = 10; i < 29; i++) {
            assertTrue(new File(music, "c" + i + ".m4a").createNewFile());
        }
        AudioActivity chooser = start();
        RecyclerView list = (RecyclerView) chooser.findViewById(R.id.rv_audio);
        // No cached rows: coming back to the end binds its last row again, as after a long scroll.
        list.setItemViewCacheSize(0);
        row(chooser, 0);
        // Scrolling to the end of page 1 while the server is down: page 2 fails.
        server.stop();
        list.scrollToPosition(19);
        // The chooser's page counter must read 1 after the failed request, so that the same page
        // can be asked for again.
        assertTrue(AppHost.waitFor(() -> chooser.page == 1, 5000));

        // The new server gets a new port, so the property must follow it.
        server = LocalServer.start(0, music.getParentFile());
        System.setProperty(NetworkManager.SERVER_PROPERTY, "http://localhost:" + server.getPort());
        // Scrolling away and back rebinds row 19, which asks for the next page again.
        list.scrollToPosition(0);
        AppHost.idle(100);
        list.scrollToPosition(19);
        // All 21 files are listed once the retried page arrives.
        assertTrue(AppHost.waitFor(() -> chooser.onlineAdapter.getDataItemCount() == 21, 5000));
    }

    private static AudioActivity start() {
        // The chooser is opened with the action extra set to Audio.
        return AppHost.start(AudioActivity.class, new Intent().putExtra("action", "Audio"));
    }

    /** The audio the chooser answered, as MediaSelectActivity reads it. */
    private static LocalAudio picked(Activity chooser) {
        // The answer must be RESULT_OK with a list under DATA that holds exactly one LocalAudio.
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        ArrayList<LocalAudio> list = shadowOf(chooser).getResultIntent().getParcelableArrayListExtra("DATA");
        assertEquals(1, list.size());
        return list.get(0);
    }

    private static int icon(View row) {
        // Compares by the resource id the drawable was created from, for example
        // R.drawable.btn_pause.
        return shadowOf(((ImageView) row.findViewById(R.id.iv_item_status)).getDrawable()).getCreatedFromResId();
    }

    /** Waits (up to 10 s) for the list to show the audio row. */
    private static View row(Activity chooser, int position) {
        RecyclerView list = (RecyclerView) chooser.findViewById(R.id.rv_audio);
        // A wall-clock limit, while the main looper is advanced 20 ms on each pass so that posted
        // work runs.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            // Requires tv_item_info so that the no-data row, which lacks it, is not taken for an
            // audio row.
            if (holder != null && holder.itemView.findViewById(R.id.tv_item_info) != null) {
                return holder.itemView;
            }
        }
        throw new AssertionError("row " + position + " not shown");
    }
}
