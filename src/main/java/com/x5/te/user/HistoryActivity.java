/*
 * Screen that lists edit history records. onCreate builds the list with its adapter and its tap
 * and swipe handlers. It then loads records from the database in a background task, whose listener
 * fills the adapter. Clearing goes through a confirmation dialog whose confirm button calls
 * clear(), which hands the listed records to a delete task that reports through
 * HistoryClearListener. The helper listeners read the package-private fields directly, so onCreate
 * sets the fields before any task can call back.
 */
package com.x5.te.user;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.x5.te.R;
import com.x5.te.XActivity;
import com.x5.te.base.database.EditHistory;
import com.x5.te.base.database.EditHistoryDao;
import com.x5.te.user.adapter.HistoryAdapter;
import com.x5.te.user.adapter.HistoryTouchHelper;
import com.x5.te.user.adapter.SwipeListener;
import com.x5.te.user.cleanup.DeleteFilesTask;
import com.x5.te.user.cleanup.LoadHistoryTask;
import com.x5.widget.dialog.CustomDialog;
import com.x5.widget.dialog.XProgressDialog;
import com.x5.widget.image.XLoadingView;

import java.util.List;

public class HistoryActivity extends XActivity {

    /**
     * Created in onCreate and shared by the load, swipe-delete and clear paths.
     */
    EditHistoryDao database;
    HistoryAdapter adapter;
    XLoadingView loadingView;
    /**
     * Created lazily by clear(), then shown and dismissed by HistoryClearListener.
     */
    XProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        loadingView = (XLoadingView) findViewById(R.id.tv_history_loading);
        RecyclerView rv = (RecyclerView) findViewById(R.id.rv_history);
        rv.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        adapter = new HistoryAdapter();
        rv.setAdapter(adapter);

        adapter.setListener(new HistoryItemListener(this));

        SwipeListener swipeListener = new HistoryDeleteListener(this);
        HistoryTouchHelper helper = new HistoryTouchHelper(swipeListener);
        ItemTouchHelper touchHelper = new ItemTouchHelper(helper);
        // Attaching the touch helper makes a swipe on a row reach HistoryDeleteListener with that
        // row's position.
        touchHelper.attachToRecyclerView(rv);

        database = new EditHistoryDao(getApplicationContext());
        LoadHistoryTask task = new LoadHistoryTask(database);
        task.setListener(new HistoryLoadListener(this));
        task.execute();
    }

    public void back(View view) {
        onBackPressed();
    }

    /**
     * The View argument is unused. This method only asks for confirmation and deletes nothing
     * itself.
     */
    public void clear(View view) {
        CustomDialog clearDialog = new CustomDialog();
        Bundle extras = new Bundle();
        extras.putString("content", getString(R.string.history_clear_ask));
        extras.putString("left_button", getString(R.string.history_clear_cancel));
        extras.putString("right_button", getString(R.string.history_clear_confirm));
        clearDialog.setArguments(extras);
        clearDialog.setOnSelectedListener(new HistoryClearDialogListener(this));
        showDialog(clearDialog);
     }

    final void clear() {
        // The progress dialog is created once and reused by later clears.
        if (progressDialog == null) {
            progressDialog = new XProgressDialog();
        }
        // If the load task has not yet delivered its results, the list handed over is whatever the
        // adapter holds at that moment.
        List<EditHistory> histories = adapter.getItems();
        DeleteFilesTask task = new DeleteFilesTask(database, histories);
        task.setListener(new HistoryClearListener(this));
        task.execute();
    }

}
