/*
 * Relays the clip list's callbacks to the merge screen: a tapped clip goes to selectVideo, and
 * each change to the list goes to the activity's onItemsChanged.
 */
package com.x5.te.module.merge;

import com.lansosdk.videoeditor.MediaInfo;
import com.x5.te.module.merge.adapter.MergeSelectionListener;

import java.util.List;

class ActivityMergeListener implements MergeSelectionListener {
    final VideoMergeActivity activity;

    ActivityMergeListener(VideoMergeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(MediaInfo item) {
        activity.selectVideo(item);
    }

    @Override
    public void onItemsChanged(List<MediaInfo> items) {
        activity.onItemsChanged(items);
    }
}
