package com.x5.widget.load;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Adapter that pages its data in. While it holds no data it shows one state row (loading, or no
 * data with a tap to refresh); binding the last data row asks the LoadListener for the next page
 * when hasMoreData(), once until finishLoad().
 */
public abstract class LoadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * No data or an error; a tap on the state row asks for a refresh.
     */
    public static final int STATE_REFRESH = 0xFF0002;
    /**
     * Loading.
     */
    public static final int STATE_LOADING = 0xFF0003;

    private static final int TYPE_DATA = 0;
    private static final int TYPE_STATE = 1;

    private int refreshState;
    private String refreshText;
    private boolean loading;

    private RefreshListener refreshListener;
    private LoadListener loadListener;

    public abstract RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent);

    public abstract void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position);

    public abstract int getDataItemCount();

    public abstract boolean hasMoreData();

    /**
     * Drops the data; the subclass notifies when it wants the list redrawn.
     */
    public abstract void clear();

    @Override
    public int getItemCount() {
        int count = getDataItemCount();
        // The state row stands in for the list while it is empty.
        return count > 0 ? count : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return getDataItemCount() > 0 ? TYPE_DATA : TYPE_STATE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_STATE) {
            TextView view = new TextView(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            view.setGravity(Gravity.CENTER);
            int padding = (int) (24 * parent.getResources().getDisplayMetrics().density);
            view.setPadding(padding, padding, padding, padding);
            return new StateViewHolder(view);
        }
        return onCreateDataViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof StateViewHolder) {
            ((TextView) holder.itemView).setText(refreshText);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (refreshListener != null) {
                        refreshListener.onClick(refreshState);
                    }
                }
            });
            return;
        }
        onBindDataViewHolder(holder, position);
        // The end of the list is in sight: ask for the next page once.
        if (position == getDataItemCount() - 1 && hasMoreData() && !loading && loadListener != null) {
            loading = true;
            loadListener.onLoad();
        }
    }

    /**
     * Ends the current page load, so reaching the end asks for the next one again. The refresh
     * state is left as it is.
     */
    public void finishLoad() {
        loading = false;
    }

    /**
     * Sets the state shown in the state row; the row is redrawn only while it is shown.
     */
    public void updateRefreshState(int state, String text) {
        refreshState = state;
        refreshText = text;
        if (getDataItemCount() <= 0) {
            notifyDataSetChanged();
        }
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    /**
     * Tap on the state row, with the state it shows.
     */
    public interface RefreshListener {
        void onClick(int state);
    }

    /**
     * The end of the list was reached and more data may follow.
     */
    public interface LoadListener {
        void onLoad();
    }

    static class StateViewHolder extends RecyclerView.ViewHolder {

        StateViewHolder(View itemView) {
            super(itemView);
        }
    }
}
