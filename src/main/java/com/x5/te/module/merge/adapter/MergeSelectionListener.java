/*
 * Callbacks for a tapped clip and for any change to the clip list.
 */
package com.x5.te.module.merge.adapter;

import com.lansosdk.videoeditor.MediaInfo;

import java.util.List;

public interface MergeSelectionListener {
    void onItemSelected(MediaInfo item);

    void onItemsChanged(List<MediaInfo> items);
}
