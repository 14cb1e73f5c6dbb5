/*
 * Loads the next page of local audio whenever the local adapter asks for more.
 */
package com.x5.te.module.play;

import com.x5.widget.load.LoadAdapter;

/**
 * 本地音频列表的加载逻辑
 */
class AudioLoadListener implements LoadAdapter.LoadListener {
	
	private final AudioActivity activity;

	AudioLoadListener(AudioActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoad() {
		// 继续加载下页
		activity.loadLocalMedia();
	}
}
