/*
 * Seeds the edit history with two real videos and one missing file. It then checks each way the
 * app reads or removes them: HistoryActivity's list, a row tap into the preview, a swipe, the
 * clear button, and the drawer's clear cache. saveEdits empties the table first and stamps rows
 * with fixed times around NOW, so the order and the shown date do not depend on the clock.
 * openHistory reaches the list through Home and waits for the adapter to fill before a test
 * touches its views.
 */
package com.x5.te.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lansosdk.compat.CommonFileUtil;
import com.lansosdk.videoeditor.MediaInfo;
import com.x5.te.AppHost;
import com.x5.te.R;
import com.x5.te.base.MainActivity;
import com.x5.te.base.database.EditHistory;
import com.x5.te.base.database.EditHistoryDao;
import com.x5.te.file.CacheDirs;
import com.x5.te.file.CacheNames;
import com.x5.te.module.play.VideoPreviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The saved edits: Home's history icon lists them newest first, a tap opens the preview, a swipe
 * deletes one, "clear" deletes them all; the drawer's "clear cache" deletes only the files that
 * no history row holds.
 */
@RunWith(RobolectricTestRunner.class)
public class SavedEditsTest {

    /**
     * Rows are stamped a minute before NOW, at NOW and a minute after, and the first row's date
     * label is formatted from NOW.
     */
    private static final long NOW = 1700000000000L;

    private EditHistoryDao dao;
    private File older;
    private File newer;
    /**
     * Never created, so listing must drop its row.
     */
    private File gone;

    /** Three saved edits as the editors save them: a compress, a GIF, and one whose file is gone. */
    @Before
    public void saveEdits() throws Exception {
        File dir = CacheDirs.getCacheFile(RuntimeEnvironment.getApplication(), CacheNames.editStorageKey);
        dir.mkdirs();
        older = AppHost.makeVideo(dir, "1.mp4", 320, 240, 1);
        newer = AppHost.makeVideo(dir, "2.mp4", 320, 240, 1);
        gone = new File(dir, "3.mp4");
        dao = new EditHistoryDao(RuntimeEnvironment.getApplication());
        // The database helper is a singleton that outlives a test: start from an empty table.
        dao.clear();
        // The list test expects type 260 to show the GIF label and 257 the compress label.
        save(older, 257, NOW - 60000);
        save(newer, 260, NOW);
        // gone has the newest time, so only dropping it makes newer the first row.
        save(gone, 261, NOW + 60000);
    }

    private void save(File file, int type, long time) {
        EditHistory history = new EditHistory(new MediaInfo(file.getPath()), type);
        // editTime is set explicitly so row order follows the time passed in.
        history.editTime = time;
        dao.save(history);
    }

    private HistoryActivity openHistory() throws Exception {
        MainActivity home = AppHost.openHome();
        home.findViewById(R.id.xtv_main_history).performClick();
        HistoryActivity history = (HistoryActivity) AppHost.startNext(home);
        // Rows load asynchronously; waiting for a non-empty adapter and then idling lets the
        // RecyclerView lay out children for getChildAt.
        assertTrue(AppHost.waitFor(() -> history.adapter.getItemCount() > 0, 5000));
        AppHost.idle(100);
        return history;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsNewestFirstDropsGoneAndOpensPreview() throws Exception {
        HistoryActivity history = openHistory();
        RecyclerView list = (RecyclerView) history.findViewById(R.id.rv_history);
        // Two rows, not three: gone's row is removed from the table too, as checked below.
        assertEquals(2, list.getAdapter().getItemCount());
        View first = list.getChildAt(0);
        assertEquals(history.getString(R.string.te_video_to_gif), text(first, R.id.tv_history_action));
        assertEquals(history.getString(R.string.te_video_compress), text(list.getChildAt(1), R.id.tv_history_action));
        // The date label is editTime in yyyy-MM-dd HH:mm:ss, formatted in the default time zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date(NOW)),
                text(first, R.id.tv_history_date));
        // The size label is CommonFileUtil.sizeMB of the file length followed by " MB".
        assertEquals(CommonFileUtil.sizeMB(newer.length()) + " MB", text(first, R.id.tv_history_file_size));
        assertEquals(View.VISIBLE, history.findViewById(R.id.tv_history_clear).getVisibility());
        assertNull(dao.findByPath(gone.getPath()));

        first.performClick();
        Activity preview = AppHost.startNext(history);
        assertTrue(preview instanceof VideoPreviewActivity);
        // The preview receives the row's file in MEDIA_Path.
        assertEquals(newer.getPath(), preview.getIntent().getStringExtra("MEDIA_Path"));
    }

    @Test
    public void swipeDeletesRowAndFile() throws Exception {
        HistoryActivity history = openHistory();
        RecyclerView list = (RecyclerView) history.findViewById(R.id.rv_history);
        // A finger drags the first row from the right edge to the left one.
        View row = list.getChildAt(0);
        // The row's vertical middle is used, and x runs from the list's width down to 0 in ten
        // steps 10 ms apart; for a width of 1000, x goes 1000, 900, and so on down to 0.
        float y = row.getTop() + row.getHeight() / 2f;
        float width = list.getWidth();
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, action, width * (10 - i) / 10, y, 0));
        }
        // One second of looper time lets the swipe finish and the delete run.
        AppHost.idle(1000);

        assertEquals(1, list.getAdapter().getItemCount());
        // The first row is the newer edit, so its file goes while older stays.
        assertFalse(newer.exists());
        assertTrue(older.exists());
        List<EditHistory> left = dao.getAll();
        assertEquals(1, left.size());
        assertEquals(older.getPath(), left.get(0).filePath);
        assertEquals(history.getString(R.string.history_delete_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearAsksThenDeletesAll() throws Exception {
        HistoryActivity history = openHistory();
        history.findViewById(R.id.tv_history_clear).performClick();
        AppHost.idle(100);
        // The right button confirms; a progress dialog shows during the delete and must be hidden
        // once the finish toast appears.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cd_btn_right).performClick();
        assertTrue(history.progressDialog.hasShow());
        assertTrue(AppHost.waitFor(() -> history.getString(R.string.history_clear_finish)
                .equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(history.progressDialog.hasShow());
        assertEquals(0, history.adapter.getItemCount());
        assertTrue(dao.getAll().isEmpty());
        assertFalse(older.exists());
        assertFalse(newer.exists());
        // With no rows left, the loading view shows the empty text and the clear button is hidden.
        assertEquals(history.getString(R.string.history_empty), history.loadingView.getText().toString());
        assertEquals(View.INVISIBLE, history.findViewById(R.id.tv_history_clear).getVisibility());
    }

    @Test
    public void clearCacheKeepsOnlyFilesOfHistory() throws Exception {
        // stray sits in the edit folder but has no history row.
        File stray = new File(older.getParentFile(), "4.mp4");
        stray.createNewFile();
        MainActivity home = AppHost.openHome();
        home.findViewById(R.id.xtv_main_setting).performClick();
        AppHost.idle(100);
        home.getFragmentManager().findFragmentByTag("UserDialog").getView()
                .findViewById(R.id.rl_setting_clear_cache).performClick();
        assertTrue(AppHost.waitFor(() -> home.getString(R.string.setting_cache_cleared)
                .equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(stray.exists());
        assertTrue(older.exists());
        assertTrue(newer.exists());
        // All three rows remain, including the one whose file is gone, because clear cache only
        // removes files.
        assertEquals(3, dao.getAll().size());
    }
}
