/*
 * Base fragment that runs a single-video pick flow through the LocalMedia route. Once permissions
 * for request code 0xFF01 are all granted, it navigates for a result with room for one video.
 * onActivityResult sorts the reply for that code into success, failure or cancel hooks that
 * subclasses override. A permission denial for any request code shows a PermissionRequestDialog
 * listing the denied permissions.
 */
package com.x5.te;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.x5.library.util.Logger;
import com.x5.library.util.ToastUtil;
import com.x5.service.PermissionCallback;
import com.x5.widget.dialog.PermissionRequestDialog;
import com.x5.widget.media.model.LocalVideo;

import java.util.ArrayList;

/**
 * Base Fragment.
 */

public class XFragment extends Fragment implements PermissionCallback {

    private static final String LOG_TAG = "XFragment";

    public XActivity getHostActivity() {
        return (XActivity) getActivity();
    }



    private void requestVideos(int max) {
        Bundle bundle = new Bundle();
        // Keys read by the LocalMedia page: the action to show and how many items may be picked.
        bundle.putString("action", "Video");
        bundle.putInt("Selected_MAX", max);
        // 0xFF01 is also the permission request code, so one number ties the permission grant to
        // this result.
        getHostActivity().navigateForResult(this, "LocalMedia", 0xFF01, bundle);
    }


    /**
     * Override to receive the picked videos; the list is never empty here.
     */
    protected void onSelectVideoSuccess(ArrayList<LocalVideo> videos) {
        Logger.debug(LOG_TAG, "onSelectVideoSuccess: " + videos.size());
    }

    protected void onSelectVideoFail() {
        Logger.error(LOG_TAG, "onSelectVideoFail");
        // Shows a toast, so it needs an attached activity.
        ToastUtil.show(getActivity(), getString(R.string.qn_error_select_video));
    }

    protected void onSelectVideoCancel() {
        Logger.info(LOG_TAG, "onSelectVideoFail");
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0xFF01) {
            if (resultCode == Activity.RESULT_OK) {
                // Success needs RESULT_OK and a non-empty DATA list; RESULT_OK with a missing or
                // empty list counts as failure, and any other result code counts as cancel.
                ArrayList<LocalVideo> videos = data.getParcelableArrayListExtra("DATA");
                if (videos != null && !videos.isEmpty()) {
                    onSelectVideoSuccess(videos);
                } else {
                    onSelectVideoFail();
                }
            } else {
                onSelectVideoCancel();
            }
        }
    }


    @Override
    public void onRequestPermissionsAllGranted(int requestCode, String[] permissions) {
        if (requestCode == 0xFF01) {
            requestVideos(1);
        }
    }

    @Override
    public void onRequestPermissionsDenied(int requestCode, final String[] permissions) {
        final PermissionRequestDialog dialog =
                new PermissionRequestDialog.Builder(getHostActivity())
                        .requestPermissions(permissions)
                        .build();
        // Shown for any request code, not only 0xFF01.
        dialog.show(getFragmentManager());
    }
}
