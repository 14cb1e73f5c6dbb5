/*
 * Merges one page of the online audio response into the shared adapter and picks the list state.
 */
package com.x5.te.module.play;

import com.x5.library.net.request.Request2;
import com.x5.library.net.request.ResponseListener;
import com.x5.library.net.model.Response2;
import com.x5.te.R;
import com.x5.te.base.database.OnlineAudioInfo;
import com.x5.widget.load.LoadAdapter;

import java.util.List;

class OnlineAudioCallback implements ResponseListener {
	
	final AudioActivity activity;
	final int page;
	
	OnlineAudioCallback(AudioActivity activity, int page) {
		this.activity = activity;
		this.page = page;
	}

	@Override
	public <T> void onResponse(Request2<T> request, Response2 response) {
		if (response.isSuccess()) {
			List<OnlineAudioInfo> data = (List<OnlineAudioInfo>)response.getData();
			// A full page of 20 means more may follow: 20 items gives true, 7 gives false.
			boolean hasMore = data.size() >= 20;
			// Page 1 replaces the list, so a refresh does not duplicate items.
			if (page == 1) {
				activity.onlineAdapter.clear();
			}
			activity.onlineAdapter.appendItems(data, hasMore);
			// An empty list after merging shows the no-data message with a refresh action.
			if (activity.onlineAdapter.getDataItemCount() == 0) {
				activity.onlineAdapter.updateRefreshState(
						LoadAdapter.STATE_REFRESH, activity.getString(R.string.app_no_data));
			}
		} else {
			// A failure with nothing shown offers a retry through OnlineRefreshListener, which
			// reloads activity.page.
			if (activity.onlineAdapter.getDataItemCount() == 0) {
				activity.onlineAdapter.updateRefreshState(
						LoadAdapter.STATE_REFRESH, activity.getString(R.string.app_load_error));
			} else {
				// The next load-more asks for this page again.
				activity.page = page - 1;
			}
		}
		// Runs on success and failure alike, ending the adapter's load state.
		activity.onlineAdapter.finishLoad();
	}
}
