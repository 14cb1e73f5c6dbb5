/*
 * Runs on the UI thread when a download ends. It dismisses the dialog and returns the file as the
 * pick, or shows an error toast and keeps the picker open when the file is null or absent.
 */
package com.x5.te.module.play;

import com.x5.library.util.ToastUtil;
import com.x5.te.R;

import java.io.File;

class DownloadFinishRunnable implements Runnable {
	
	private final DownloadCallbackHandler handler;
	private final File file;
	
	DownloadFinishRunnable(DownloadCallbackHandler handler, File file) {
		this.handler = handler;
		this.file = file;
	}

	@Override
	public void run() {
		handler.activity.progressDialog.dismiss();
		if (file == null || !file.exists()) { // 可能下载失败而中断
			ToastUtil.show(handler.activity.getBaseContext(), R.string.qn_error_fetch_media);
			return;
		}
		handler.activity.returnPickedFile(file);
	}
}
