/*
 * Toggles screen recording from the activity's record button. It first makes sure camera and
 * microphone permissions are granted, then either stops a running recording or asks the user to
 * approve screen capture.
 */
package com.x5.te.module.record;

import android.content.Intent;
import android.view.View;

import com.x5.library.util.ToastUtil;
import com.x5.te.R;

class RecordButtonClickListener implements View.OnClickListener {
    final ScreenRecordActivity activity;

    RecordButtonClickListener(ScreenRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.hasPermission("android.permission.CAMERA", "android.permission.RECORD_AUDIO")) {
            activity.requestPermissions(65280, "android.permission.CAMERA", "android.permission.RECORD_AUDIO");
            return;
        }
        if (activity.service.isRecording()) {
            // Only a failed stop is handled here: the timer shows 0, the button shows the now
            // stopped state, and a toast tells the user.
            if (!activity.service.stopRecording()) {
                activity.updateElapsedTime(0);
                activity.updateRecordButton(activity.service.isRecording());
                ToastUtil.show(activity.getBaseContext(), R.string.sr_record_not_support);
            }
        } else {
            Intent captureIntent = activity.projectionManager.createScreenCaptureIntent();
            // Request code 240 is the one that onActivityResult checks before starting the
            // service.
            activity.startActivityForResult(captureIntent, 240);
        }
    }
}
