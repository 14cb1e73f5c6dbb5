/*
 * Screen that manages saved marks in a two-column grid. onCreate builds the grid and its listener,
 * then loads marks in a background task. Adding a mark goes through image selection, and the
 * picked image becomes a stored Mark. Deleting a mark needs confirmation in a dialog. Tapping a
 * mark ends the screen with that mark as the RESULT_OK result under "result_data". The listener
 * classes read the package-private fields, which onCreate sets before the load starts.
 */
package com.x5.te.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.x5.te.R;
import com.x5.te.XActivity;
import com.x5.te.base.database.Mark;
import com.x5.te.base.database.MarkDao;
import com.x5.te.user.adapter.MarkAdapter;
import com.x5.te.user.cleanup.LoadMarkTask;
import com.x5.widget.dialog.CustomDialog;
import com.x5.widget.image.XLoadingView;
import com.x5.widget.media.model.LocalImage;

import java.util.ArrayList;

public class MarkManagerActivity extends XActivity {

    MarkDao database;
    MarkAdapter adapter;
    XLoadingView loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mark_manager);

        loadingView = (XLoadingView) findViewById(R.id.tv_mm_loading);
        RecyclerView rv = (RecyclerView) findViewById(R.id.rv_mm);
        // The grid shows two marks per row.
        rv.setLayoutManager(new GridLayoutManager(getBaseContext(), 2));
        adapter = new MarkAdapter();
        rv.setAdapter(adapter);
        adapter.setListener(new MarkListener(this));

        // The same DAO instance is used for loading, saving and deleting marks.
        database = new MarkDao(getApplicationContext());
        LoadMarkTask task = new LoadMarkTask(database);
        task.setListener(new MarkLoadListener(this));
        task.execute();
    }

    public void back(View view) {
        onBackPressed();
    }

    public void add(View view) {
        // Requests a single image, and onSelectImageSuccess reads only the first entry.
        selectImage(1);
    }

    @Override
    protected void onSelectImageSuccess(ArrayList<LocalImage> images) {
        LocalImage image = images.get(0);
        // The mark is saved and shown only when resolveMediaFile returns non-null. Otherwise
        // onSelectImageFail handles it.
        if (resolveMediaFile(image) != null) {
            Mark mark = new Mark(image);
            // The mark is stored first and then appended to the grid.
            database.save(mark);
            adapter.add(mark);
        } else {
            onSelectImageFail();
        }
    }

    /**
     * Builds the confirmation dialog. Nothing is deleted until its right button fires
     * MarkDeleteDialogListener.
     */
    void confirmDelete(final Mark mark) {
        CustomDialog deleteDialog = new CustomDialog();
        Bundle extras = new Bundle();
        extras.putString("content", getString(R.string.mark_delete_tip));
        extras.putString("left_button", getString(R.string.app_cancel));
        extras.putString("right_button", getString(R.string.app_confirm));
        deleteDialog.setArguments(extras);
        deleteDialog.setOnSelectedListener(new MarkDeleteDialogListener(this, mark));
        showDialog(deleteDialog);
    }

    void finishWithResult(Mark mark) {
        Intent data = new Intent();
        data.putExtra("result_data", mark);
        // The result is set before leaving, so the caller receives it when this screen closes.
        setResult(Activity.RESULT_OK, data);
        onBackPressed();
    }

}
