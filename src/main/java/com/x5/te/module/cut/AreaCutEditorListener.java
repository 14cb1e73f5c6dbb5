/*
 * Receives the callbacks of one area crop job started by startCrop and drives the shared progress
 * dialog from them. On failure it removes the partial output and reports an error. On success it
 * keeps the result as croppedInfo, saves a record for it and opens the preview.
 */
package com.x5.te.module.cut;

import com.lansosdk.videoeditor.MediaInfo;
import com.lansosdk.videoeditor.VideoEditor;
import com.lansosdk.videoeditor.VideoEditorListener;
import com.x5.te.R;

import java.io.File;

class AreaCutEditorListener implements VideoEditorListener {

    final VideoAreaCutActivity activity;
    final File file;

    AreaCutEditorListener(VideoAreaCutActivity activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    @Override
    public void onStart(VideoEditor videoEditor) {
        activity.progressDialog.show(activity.getFragmentManager());
    }

    @Override
    public void onProgress(VideoEditor videoEditor, int percent) {
        activity.progressDialog.setProgress(percent);
    }

    @Override
    public void onFail(VideoEditor videoEditor, int code) {
        file.delete();
        activity.progressDialog.dismissAllowingStateLoss();
        activity.showMessage(activity.getString(R.string.te_error_edit_fail));
    }

    @Override
    public void onSuccess(VideoEditor videoEditor, MediaInfo info) {
        activity.progressDialog.dismissAllowingStateLoss();

        // next() reuses croppedInfo without encoding again, until setCropRect sees a changed
        // rectangle and deletes it.
        activity.croppedInfo = info;
        activity.saveRecord(activity.croppedInfo, 258);
        activity.previewVideo(activity.croppedInfo);
    }

    @Override
    public void onEncodeChanged(VideoEditor videoEditor, boolean encodeIsRunning) {

    }
}
