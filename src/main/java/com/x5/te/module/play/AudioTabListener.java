/*
 * Stops preview playback on every tab change, then shows the online list for the online button and
 * the local list for any other id.
 */
package com.x5.te.module.play;

import android.widget.RadioGroup;

import com.x5.te.R;

/**
 * 本地/云端音频标签选择逻辑
 */
class AudioTabListener implements RadioGroup.OnCheckedChangeListener {
	
	private final AudioActivity activity;
	
	AudioTabListener(AudioActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		activity.stopAudioPlayback();
		if (checkedId == R.id.rb_audio_online) {
			activity.initOnlineTab();
		} else {
			activity.initLocalTab();
		}
	}
}
