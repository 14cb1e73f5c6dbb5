package com.x5.te.module.play;

import com.x5.te.module.play.adapter.LocalAudioCallback;
import com.x5.widget.media.model.LocalAudio;
import com.x5.widget.media.model.LocalMedia;

/**
 * 本地音频
 * 
 * 1. 点击标题时，选中该项数据
 * 2. 点击播放、暂停按钮时，切换播放状态
 */
class LocalAudioSelectHandler implements LocalAudioCallback {
	
	private final AudioActivity activity;
	
	LocalAudioSelectHandler(AudioActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(LocalMedia audio) {
		// Returns the item as the result and finishes the picker. The local list holds LocalAudio
		// items only.
		activity.returnPickedAudio((LocalAudio) audio);
	}
	
	@Override
	public int togglePlay(String audioPath) {
		// Returns 1 for playing, 2 for paused, 3 for an error.
		return activity.togglePlayback(audioPath);
	}
}
