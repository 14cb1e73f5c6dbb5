/*
 * Receives recording start, one-second progress ticks, stop, and numeric error codes from
 * RecordService.
 */
package com.x5.te.module.record;

/**
 * 录制监听
 */
public interface RecordStateListener {
    void onRecordStart(RecordConfig config);

    void onRecordError(RecordConfig config, int err);

    void onRecordProgress(RecordConfig config, long elapsedMillis);

    void onRecordStop(RecordConfig recordConfig);
}
