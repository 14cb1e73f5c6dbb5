/*
 * Turns record service callbacks into ScreenRecordActivity updates. Start refreshes the record
 * button and progress updates the elapsed time. A stop with a config reports success and finishes
 * with the output path, while a stop without one takes the error path. Each callback reads the
 * button state back from activity.service, so the service must be set before these callbacks fire.
 */
package com.x5.te.module.record;

import com.x5.library.util.ToastUtil;
import com.x5.service.stats.StatsReporter;
import com.x5.te.R;

class RecordTaskListener implements RecordStateListener {

    final ScreenRecordActivity activity;

    RecordTaskListener(ScreenRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRecordStart(RecordConfig config) {
        activity.updateRecordButton(activity.service.isRecording());
    }

    @Override
    public void onRecordStop(RecordConfig config) {
        activity.updateRecordButton(activity.service.isRecording());
        if (config != null) {
            StatsReporter.reportSuccess(activity.getBaseContext(), "B0009", "ScreenRecord");
            activity.finishActivity(config.outputPath);
        } else {
            onRecordError(null, -3);
        }
    }

    @Override
    public void onRecordError(RecordConfig config, int errorCode) {
        StatsReporter.reportFail(activity.getBaseContext(), "B0009", "ScreenRecord");
        ToastUtil.show(activity.getBaseContext(), R.string.sr_record_fail);
        activity.updateRecordButton(activity.service.isRecording());
        // Resets the shown time so a failed attempt does not leave the last progress value on
        // screen.
        activity.updateElapsedTime(0L);
    }

    @Override
    public void onRecordProgress(RecordConfig config, long elapsedTime) {
        activity.updateElapsedTime(elapsedTime);
    }
}
