/*
 * Receives download progress and completion, possibly off the UI thread, and posts each one as a
 * runnable to the activity's UI thread.
 */
package com.x5.te.module.play;

import com.x5.te.base.download.DownloadListener;

import java.io.File;

/**
 * 在线音频下载进度回调
 */
class DownloadCallbackHandler implements DownloadListener {

	/**
	 * Read by the posted runnables to reach the dialog and the result methods.
	 */
	final AudioActivity activity;
	
	DownloadCallbackHandler(AudioActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgress(int progress) {
		activity.runOnUiThread(new DownloadProgressRunnable(this, progress));
	}

	@Override
	public void onDownloaded(File file) {
		activity.runOnUiThread(new DownloadFinishRunnable(this, file));
	}
}
