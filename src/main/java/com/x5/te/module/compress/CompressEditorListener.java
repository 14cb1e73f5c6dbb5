/*
 * Receives the callbacks of one compress job started by VideoCompressActivity.encodeWithBitrate
 * and drives the activity's shared progress dialog from them. On failure it removes the partial
 * output file and reports an error. On success it caches the result under the requested bitrate,
 * makes it the current result, plays it and writes its real size into the chosen option row.
 */
package com.x5.te.module.compress;

import com.lansosdk.compat.CommonFileUtil;
import com.lansosdk.videoeditor.MediaInfo;
import com.lansosdk.videoeditor.VideoEditor;
import com.lansosdk.videoeditor.VideoEditorListener;
import com.x5.te.R;

import java.io.File;

class CompressEditorListener implements VideoEditorListener {

    final VideoCompressActivity activity;
    final File file;
    /**
     * This is the bitrate the job was started with. It is used as the cache key, rather than the
     * bitrate the output reports, so picking the same row again finds the result.
     */
    final int bitrate;
    final CompressItemViews item;

    CompressEditorListener(VideoCompressActivity activity,
                           File file,
                           int bitrate,
                           CompressItemViews item) {
        this.activity = activity;
        this.file = file;
        this.bitrate = bitrate;
        this.item = item;
    }

    @Override
    public void onStart(VideoEditor videoEditor) {
        // encodeWithBitrate creates progressDialog before it starts the job, so it is not null
        // here.
        activity.progressDialog.show(activity.getFragmentManager());
    }

    @Override
    public void onProgress(VideoEditor videoEditor, int percent) {
        activity.progressDialog.setProgress(percent);
    }

    @Override
    public void onFail(VideoEditor videoEditor, int code) {
        // Drops the incomplete output so that no partial file is left behind.
        file.delete();
        activity.progressDialog.dismissAllowingStateLoss();
        activity.showMessage(activity.getString(R.string.te_error_edit_fail));
    }

    @Override
    public void onSuccess(VideoEditor videoEditor, MediaInfo info) {
        activity.progressDialog.dismissAllowingStateLoss();

        activity.infoCache.put(bitrate, info);
        activity.compressedInfo = info;
        activity.openMedia(info);

        // The row label now shows the measured output size, replacing the estimate that populate
        // set.
        float resultSize = CommonFileUtil.fileSizeMB(info.filePath);
        item.descText.setText(activity.getString(R.string.app_size_suffix_mb, String.valueOf(resultSize)));
    }

    @Override
    public void onEncodeChanged(VideoEditor videoEditor, boolean encodeIsRunning) {
    }
}
