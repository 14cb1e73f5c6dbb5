/*
 * Retries the current online page when the refresh control is clicked in the refresh state.
 */
package com.x5.te.module.play;

import com.x5.widget.load.LoadAdapter;

/**
 * 在线音频列表的刷新逻辑
 */
class OnlineRefreshListener implements LoadAdapter.RefreshListener {
	
	private final AudioActivity activity;

	OnlineRefreshListener(AudioActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(int state) {
		if (state == LoadAdapter.STATE_REFRESH) {
			// 重新加载当前页的在线数据
			activity.loadOnlinePage(activity.page);
		}
	}
}
