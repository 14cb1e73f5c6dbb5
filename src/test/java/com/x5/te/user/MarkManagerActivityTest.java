/*
 * Seeds three marks into MarkDao, one pointing at a file that was never created. It then opens
 * MarkManagerActivity with the Mark_Manager action and waits for the grid to fill in the
 * background. Deletion goes through a confirm dialog, and a tapped mark comes back as the
 * activity's result. The steps share the same grid and database, so order matters: the list
 * shrinks from two to one before the last tap picks the older mark.
 */
package com.x5.te.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;

import com.x5.te.AppHost;
import com.x5.te.R;
import com.x5.te.base.database.Mark;
import com.x5.te.base.database.MarkDao;
import com.x5.widget.media.model.LocalImage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MarkManagerActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void listsMarksNewestFirstAndDeletesOnlyWhenConfirmed() throws Exception {
        MarkDao dao = new MarkDao(RuntimeEnvironment.getApplication());
        File older = folder.newFile("older.png");
        // gone is only a path and is never created, so the activity must drop it.
        File gone = new File(folder.getRoot(), "gone.png");
        File newer = folder.newFile("newer.png");
        // Saved oldest first; the grid is expected to list them newest first.
        dao.save(mark(older));
        dao.save(mark(gone));
        dao.save(mark(newer));

        MarkManagerActivity manager = AppHost.start(MarkManagerActivity.class,
                new Intent().putExtra("action", "Mark_Manager"));
        RecyclerView grid = (RecyclerView) manager.findViewById(R.id.rv_mm);
        // The list fills asynchronously, so the test waits both for two items and for the second
        // cell to be bound.
        assertTrue(AppHost.waitFor(() -> grid.getAdapter().getItemCount() == 2
                && grid.findViewHolderForAdapterPosition(1) != null, 5000));
        // A mark whose image is gone is dropped from the list and from the database.
        assertNull(dao.findByPath(gone.getPath()));

        // The first cell is the newest mark: cancelling its delete keeps it, confirming removes it.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_mark_delete).performClick();
        AppHost.idle(100);
        // The left button cancels and keeps the mark; the right one confirms and removes it from
        // the database and the adapter.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cd_btn_left).performClick();
        assertNotNull(dao.findByPath(newer.getPath()));
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_mark_delete).performClick();
        AppHost.idle(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cd_btn_right).performClick();
        assertNull(dao.findByPath(newer.getPath()));
        assertEquals(1, grid.getAdapter().getItemCount());

        // Tapping a mark hands it back.
        AppHost.idle(100);
        // After the delete, position 0 holds the older mark, and its tap must set RESULT_OK with
        // the mark under result_data.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(manager).getResultCode());
        Mark result = shadowOf(manager).getResultIntent().getParcelableExtra("result_data");
        assertEquals(older.getPath(), result.filePath);
    }

    /**
     * Builds a Mark through LocalImage from MediaStore image columns; only the path is checked,
     * and width and height are fixed.
     */
    private static Mark mark(File image) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, image.getPath());
        values.put(MediaStore.Images.Media.WIDTH, 64);
        values.put(MediaStore.Images.Media.HEIGHT, 32);
        return new Mark(new LocalImage(values));
    }
}
