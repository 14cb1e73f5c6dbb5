/*
 * Checks that the local media fetcher pages video rows by size and offset and reports to its
 * listener. fetch() starts a fetch and requires onFetchStart to have run before execute returns.
 * It then runs the main looper until onFetchFinish delivers a list or 10 s pass.
 */
package com.x5.widget.media.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.x5.widget.media.MediaStoreProvider;
import com.x5.widget.media.model.LocalMedia;
import com.x5.widget.media.model.LocalVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalMediaFetcherTest {

    /**
     * Records the listener calls; list stays null until the fetch finishes, and fetch() polls for
     * that.
     */
    private static class Recorder implements LocalMediaFetcher.OnFetchedListener<LocalMedia> {
        boolean started;
        List<LocalMedia> list;

        @Override
        public void onFetchStart() {
            started = true;
        }

        @Override
        public void onFetchFinish(List<LocalMedia> list) {
            this.list = list;
        }
    }

    private static List<LocalMedia> fetch(int pageSize, int offset) {
        Recorder recorder = new Recorder();
        new LocalMediaFetcher(RuntimeEnvironment.getApplication().getContentResolver(), recorder, pageSize, offset)
                .execute(LocalVideo.class);
        // onFetchStart must be called within execute itself, before any looper work runs.
        assertTrue(recorder.started);
        long end = System.currentTimeMillis() + 10000;
        while (recorder.list == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // Null when no result came within the limit, which makes the caller's size checks fail.
        return recorder.list;
    }

    @Test
    public void pagesByOffsetWithTheRowsAsTheyAre() {
        // Rows whose files are not there still count: the adapters filter with isValid().
        MediaStoreProvider store = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        for (int i = 1; i <= 3; i++) {
            store.addVideo("/missing/" + i + ".mp4");
        }

        // Three rows in pages of two: offset 0 gives rows 1 and 2, and offset 2 gives row 3 alone.
        List<LocalMedia> first = fetch(2, 0);
        List<LocalMedia> last = fetch(2, 2);

        assertEquals(2, first.size());
        assertEquals("/missing/1.mp4", first.get(0).filePath);
        assertEquals(1, last.size());
        assertEquals("/missing/3.mp4", last.get(0).filePath);
        // The item Uri is the video table Uri plus the row's _ID, which is 3 for the third insert.
        assertEquals("content://media/external/video/media/3", last.get(0).getUri().toString());
    }

    @Test
    public void noMediaStoreGivesAnEmptyList() {
        // No provider is registered here, yet the fetch must still finish, and with an empty list
        // rather than none.
        assertEquals(0, fetch(2, 0).size());
    }
}
