package com.x5.widget.load;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView for a LoadAdapter, which asks for the next page itself when its last row is bound.
 */
public class LoadRecyclerView extends RecyclerView {

    public LoadRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the adapter, replacing the one shown before.
     */
    public void setLoadAdapter(LoadAdapter adapter) {
        setAdapter(adapter);
    }
}
