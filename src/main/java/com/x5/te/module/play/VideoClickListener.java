/*
 * Shows the video controls when the playback surface is tapped.
 */
package com.x5.te.module.play;

import android.view.View;

class VideoClickListener implements View.OnClickListener {
	
	final VideoPreviewActivity activity;
	
	VideoClickListener(VideoPreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showControls();
	}
}
