/*
 * Pushes one download progress value into the progress dialog on the UI thread.
 */
package com.x5.te.module.play;

class DownloadProgressRunnable implements Runnable {
	
	private final DownloadCallbackHandler handler;
	private final int progress;
	
	DownloadProgressRunnable(DownloadCallbackHandler handler, int progress) {
		this.handler = handler;
		this.progress = progress;
	}

	@Override
	public void run() {
		handler.activity.progressDialog.setProgress(progress);
	}
}
