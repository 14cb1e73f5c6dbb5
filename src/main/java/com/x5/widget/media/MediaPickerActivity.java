/*
 * Builds a paged list of videos or images from the media store and keeps a picked set that stays
 * valid across pages. onCreate reads the type and limits, wires the adapter as both load and
 * refresh listener, and starts the first fetch. Each LocalMediaFetcher result goes to
 * PickerAdapter, which moves the shared offset forward and releases the load guard, so the next
 * bind of the last row can ask for more. Picks live in the activity's list and are matched by file
 * path. Each toggle redraws every row and the counter.
 */
package com.x5.widget.media;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.x5.library.cache.meteor.ThumbnailLoader;
import com.x5.library.util.ToastUtil;
import com.x5.widget.R;
import com.x5.widget.load.LoadAdapter;
import com.x5.widget.load.LoadRecyclerView;
import com.x5.widget.media.model.LocalImage;
import com.x5.widget.media.model.LocalMedia;
import com.x5.widget.media.model.LocalVideo;
import com.x5.widget.media.task.LocalMediaFetcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks videos or images ("action" Video or Image) from the media store, one page at a time. The
 * items in "Selected_List" start picked (matched by file path), at most "Selected_MAX" can be
 * picked, and confirming needs at least "Selected_MIN". Confirming answers RESULT_OK with the
 * picked items in "DATA"; back answers RESULT_CANCELED.
 */
public class MediaPickerActivity extends Activity
        implements LocalMediaFetcher.OnFetchedListener<LocalMedia>,
        LoadAdapter.LoadListener, LoadAdapter.RefreshListener {

    /**
     * Rows per fetch. appendItems also compares each page with it to decide whether more rows may
     * follow and how far to move the offset.
     */
    private static final int PAGE_SIZE = 20;

    private Class<? extends LocalMedia> type;
    private int min;
    private int max;
    private final ArrayList<LocalMedia> selected = new ArrayList<>();

    private PickerAdapter adapter;
    private TextView countView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wdg_media_picker);

        Intent intent = getIntent();
        // Any action other than Image, or no action at all, reads videos.
        type = "Image".equals(intent.getStringExtra("action")) ? LocalImage.class : LocalVideo.class;
        min = intent.getIntExtra("Selected_MIN", 0);
        // With the defaults there is no minimum and at most one pick; a max of 0 lets nothing new
        // be picked.
        max = intent.getIntExtra("Selected_MAX", 1);
        // Preselected items are kept even beyond max; toggle then only allows unpicking until the
        // count drops below max.
        ArrayList<LocalMedia> list = intent.getParcelableArrayListExtra("Selected_List");
        if (list != null) {
            selected.addAll(list);
        }

        countView = (TextView) findViewById(R.id.tv_picker_count);
        findViewById(R.id.btn_picker_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });

        adapter = new PickerAdapter(this);
        adapter.setLoadListener(this);
        adapter.setRefreshListener(this);
        LoadRecyclerView recyclerView = (LoadRecyclerView) findViewById(R.id.rv_picker);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setLoadAdapter(adapter);

        // Shows the preselected count before any row has been read.
        updateCount();
        load();
    }

    /**
     * Fetches the next page; the offset counts the rows read so far.
     */
    void load() {
        // loadedCount grows only by whole pages, so with 20-row pages the third fetch starts at
        // row 40.
        new LocalMediaFetcher(getContentResolver(), this, PAGE_SIZE, adapter.loadedCount).execute(type);
    }

    @Override
    public void onFetchStart() {
        // This text is seen only while no usable row has arrived; once rows exist, the state row
        // is not drawn.
        adapter.updateRefreshState(LoadAdapter.STATE_LOADING, getString(R.string.wdg_picker_loading));
    }

    @Override
    public void onFetchFinish(List<LocalMedia> list) {
        // appendItems sets hasMore and releases the load guard before the empty check below runs.
        adapter.appendItems(list);
        if (adapter.getDataItemCount() <= 0) {
            // A full page of unusable rows shows nothing to scroll to, so the next page is read
            // at once.
            if (adapter.hasMoreData()) {
                load();
            } else {
                // Reached only after a page shorter than PAGE_SIZE when nothing usable has been
                // read; a tap on the state row then loads again from the same offset.
                adapter.updateRefreshState(LoadAdapter.STATE_REFRESH, getString(R.string.wdg_picker_empty));
            }
        }
    }

    @Override
    public void onLoad() {
        load();
    }

    @Override
    public void onClick(int state) {
        // Taps while the state is loading are ignored, so one tap cannot start a second fetch.
        if (state == LoadAdapter.STATE_REFRESH) {
            load();
        }
    }

    /**
     * Linear search by file path that returns -1 when the path is not picked; callers pass paths
     * of valid rows, which are never empty.
     */
    int indexOfSelected(String filePath) {
        for (int i = 0; i < selected.size(); i++) {
            if (filePath.equals(selected.get(i).filePath)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Unpicks a picked item, or picks it while fewer than max are picked.
     */
    void toggle(LocalMedia item) {
        // Matching by path, not by object, lets a parcelled preselected item and a freshly read
        // row count as one.
        int index = indexOfSelected(item.filePath);
        if (index >= 0) {
            selected.remove(index);
        } else if (selected.size() < max) {
            selected.add(item);
        } else {
            // With max 3 and three items picked, a fourth tap shows only the limit message and
            // changes nothing.
            ToastUtil.show(this, getString(R.string.wdg_picker_max, max));
            return;
        }
        // Redraws every row so each check box is bound again from the selected list.
        adapter.notifyDataSetChanged();
        updateCount();
    }

    private void updateCount() {
        countView.setText(getString(R.string.wdg_picker_count, selected.size(), max));
    }

    void confirm() {
        // Below min the tap does nothing and shows no message.
        if (selected.size() < min) {
            return;
        }
        Intent data = new Intent();
        // The result holds every picked item in picking order, preselected ones first, including
        // any never shown in the list.
        data.putParcelableArrayListExtra("DATA", selected);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * The usable rows read so far. A full page means more rows may follow.
     */
    static class PickerAdapter extends LoadAdapter {

        private final MediaPickerActivity activity;
        private final List<LocalMedia> items = new ArrayList<>();
        /**
         * Offset of the next fetch counted in raw store rows, not usable items; load() in the
         * activity reads it.
         */
        int loadedCount;
        private boolean hasMore;

        PickerAdapter(MediaPickerActivity activity) {
            this.activity = activity;
        }

        void appendItems(List<LocalMedia> list) {
            // A 20-row page sets hasMore and moves the offset by 20; an 8-row page clears hasMore
            // and leaves the offset as it was.
            hasMore = list.size() >= PAGE_SIZE;
            if (hasMore) {
                loadedCount += PAGE_SIZE;
            }
            for (LocalMedia item : list) {
                // Rows with an empty path or a missing file are dropped, so the item count can be
                // lower than the number of rows read.
                if (item.isValid()) {
                    items.add(item);
                }
            }
            notifyDataSetChanged();
            // Releases LoadAdapter's guard so the next bind of the last row may call onLoad again.
            finishLoad();
        }

        @Override
        public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.wdg_media_picker_item, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
            final LocalMedia item = items.get(position);
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            ThumbnailLoader.with(activity).load(item.filePath, itemHolder.coverView);
            itemHolder.nameView.setText(item.name);
            // The check state is rebound from the selected list on every bind, because recycled
            // holders still show the previous row's state.
            itemHolder.checkView.setChecked(activity.indexOfSelected(item.filePath) >= 0);
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.toggle(item);
                }
            });
        }

        @Override
        public int getDataItemCount() {
            return items.size();
        }

        @Override
        public boolean hasMoreData() {
            return hasMore;
        }

        /**
         * Only the items are dropped; loadedCount and hasMore stay, so a later load goes on from
         * the old offset.
         */
        @Override
        public void clear() {
            items.clear();
        }
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {

        final ImageView coverView;
        final TextView nameView;
        final CheckBox checkView;

        /**
         * Looks up the three child views once per inflated row, so binding does no view searches.
         */
        ItemViewHolder(View itemView) {
            super(itemView);
            coverView = (ImageView) itemView.findViewById(R.id.iv_picker_cover);
            nameView = (TextView) itemView.findViewById(R.id.tv_picker_name);
            checkView = (CheckBox) itemView.findViewById(R.id.cb_picker_check);
        }
    }
}
