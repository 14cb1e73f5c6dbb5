/*
 * Asks for the next online page by advancing the activity's shared page counter.
 */
package com.x5.te.module.play;

import com.x5.widget.load.LoadAdapter;

class OnlineLoadListener implements LoadAdapter.LoadListener {
	
	private final AudioActivity activity;
	
	OnlineLoadListener(AudioActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoad() {
		// 继续加载下页
		activity.page++;
		activity.loadOnlinePage(activity.page);
	}
}
