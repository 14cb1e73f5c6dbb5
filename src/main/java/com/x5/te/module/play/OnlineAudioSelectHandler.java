/*
 * Routes online list events: a click downloads or reuses the cached file and returns it, and the
 * play button toggles the shared preview player.
 */
package com.x5.te.module.play;

import com.x5.te.base.database.OnlineAudioInfo;
import com.x5.te.module.play.adapter.OnlineAudioItemCallback;

/**
 * 在线音频的点击/播放回调
 */
class OnlineAudioSelectHandler implements OnlineAudioItemCallback {
	
	private final AudioActivity activity;
	
	OnlineAudioSelectHandler(AudioActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(OnlineAudioInfo info) {
		activity.downloadOnlineAudio(info);
	}

	@Override
	public int togglePlay(String audioPath) {
		return activity.togglePlayback(audioPath);
	}
}
