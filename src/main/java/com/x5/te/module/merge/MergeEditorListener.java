/*
 * Follows one merge run through the activity's progress dialog, holding the output file that run
 * writes to. onStart shows the dialog, which startMerge creates before the merge begins, and
 * onProgress passes it the percentage. On failure an error message is shown. On success the result
 * becomes the activity's mergedInfo, which next() reuses instead of merging again, and it is then
 * previewed.
 */
package com.x5.te.module.merge;

import com.lansosdk.videoeditor.MediaInfo;
import com.lansosdk.videoeditor.VideoEditor;
import com.lansosdk.videoeditor.VideoEditorListener;
import com.x5.te.R;

import java.io.File;

class MergeEditorListener implements VideoEditorListener {
    final VideoMergeActivity activity;
    final File outputFile;

    MergeEditorListener(VideoMergeActivity activity, File outputFile) {
        this.activity = activity;
        this.outputFile = outputFile;
    }

    @Override
    public void onStart(VideoEditor v) {
        activity.progressDialog.show(activity.getFragmentManager());
    }

    @Override
    public void onProgress(VideoEditor v, int percent) {
        activity.progressDialog.setProgress(percent);
    }

    @Override
    public void onFail(VideoEditor v, int code) {
        // Removes whatever part of the output was written, so a failed run leaves no file behind.
        outputFile.delete();
        activity.progressDialog.dismissAllowingStateLoss();
        activity.showMessage(activity.getString(R.string.te_error_edit_fail));
    }

    @Override
    public void onSuccess(VideoEditor v, MediaInfo media) {
        activity.progressDialog.dismissAllowingStateLoss();
        activity.mergedInfo = media;
        activity.saveRecord(activity.mergedInfo, 262);
        activity.previewVideo(activity.mergedInfo);
    }

    @Override
    public void onEncodeChanged(VideoEditor v, boolean isEncode) {
    }
}
