/*
 * Handles the storage permission result for video sharing. When every permission is granted, it
 * builds a LocalVideo from the activity's MediaInfo and shares it. Otherwise it shows a dialog
 * that asks again for the denied permissions.
 */
package com.x5.te.module.play;

import com.x5.service.PermissionCallback;
import com.x5.widget.dialog.PermissionRequestDialog;
import com.x5.widget.media.model.LocalVideo;

/**
 * 权限申请的结果回调
 */
class VideoPermissionListener implements PermissionCallback {
	
	final VideoPreviewActivity activity;
	
	VideoPermissionListener(VideoPreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRequestPermissionsAllGranted(int requestCode, String[] permissions) {
		// 申请权限成功，调用分享
		LocalVideo shareInfo = activity.buildLocalVideo(activity.videoInfo);
		activity.shareMore(activity.getBaseContext(), shareInfo);
	}

	@Override
	public void onRequestPermissionsDenied(int requestCode, String[] permissions) {
		// 弹窗，提示申请权限
		new PermissionRequestDialog.Builder(activity)
				.requestPermissions(permissions).build().show(activity.getFragmentManager());
	}
}
