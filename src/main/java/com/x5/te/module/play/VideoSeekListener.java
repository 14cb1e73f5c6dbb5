/*
 * Connects the seek bar to the activity's handler. Only user drags schedule seeks, so the tick
 * loop's own setProgress calls cause none. Touching the bar cancels the hide timeout, and
 * releasing it re-arms the 2 s hide.
 */
package com.x5.te.module.play;

import android.widget.SeekBar;

class VideoSeekListener implements SeekBar.OnSeekBarChangeListener {
	
	final VideoPreviewActivity activity;
	
	VideoSeekListener(VideoPreviewActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
			activity.scheduleSeek(progress);
		}
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		activity.handler.removeMessages(2);
	}
	
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		activity.handler.sendEmptyMessageDelayed(2, 2000);
	}
}
