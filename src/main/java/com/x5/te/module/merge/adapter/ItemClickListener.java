/*
 * Reports a tap on a clip's view to the adapter's listener; the listener is read at click time,
 * and a tap with no listener does nothing.
 */
package com.x5.te.module.merge.adapter;

import android.view.View;

import com.lansosdk.videoeditor.MediaInfo;

class ItemClickListener implements View.OnClickListener {
    final MergeAdapter adapter;
    final MediaInfo info;

    ItemClickListener(MergeAdapter adapter, MediaInfo info) {
        this.adapter = adapter;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onItemSelected(info);
        }
    }
}
