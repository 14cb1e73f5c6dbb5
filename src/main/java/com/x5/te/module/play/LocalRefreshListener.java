/*
 * Reloads local audio from disk when the local list's refresh control is clicked in the refresh
 * state.
 */
package com.x5.te.module.play;

import com.x5.widget.load.LoadAdapter;

/**
 * 刷新逻辑
 */
class LocalRefreshListener implements LoadAdapter.RefreshListener {
	
	private final AudioActivity activity;

	LocalRefreshListener(AudioActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(int state) {
		if (state == LoadAdapter.STATE_REFRESH) {
			// 重新加载磁盘数据
			activity.loadLocalMedia();
		}
	}
}
