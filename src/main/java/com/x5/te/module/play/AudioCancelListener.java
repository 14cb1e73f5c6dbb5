/*
 * Cancels the current audio download when the progress dialog is cancelled, if a downloader
 * exists.
 */
package com.x5.te.module.play;

import android.content.DialogInterface;

/**
 * 取消下载进度弹窗时，中止音频下载
 */
class AudioCancelListener implements DialogInterface.OnCancelListener {
	
	private final AudioActivity activity;
	
	AudioCancelListener(AudioActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (activity.downloader != null) {
			activity.downloader.cancel();
		}
	}
}
