/*
 * Drives the rotate progress dialog from VideoEditor callbacks for one render into outputFile.
 * Failure deletes that output and shows an error. Success stores the result as the activity's
 * editedInfo, so later next() calls reuse it instead of rendering again, then saves a record and
 * previews it.
 */
package com.x5.te.module.rotate;

import com.lansosdk.videoeditor.MediaInfo;
import com.lansosdk.videoeditor.VideoEditor;
import com.lansosdk.videoeditor.VideoEditorListener;
import com.x5.te.R;

import java.io.File;

class RotateEditorListener implements VideoEditorListener {

    final VideoRotateActivity activity;
    final File outputFile;

    RotateEditorListener(VideoRotateActivity activity, File outputFile) {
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
    public void onEncodeChanged(VideoEditor v, boolean encoding) {
    }

    @Override
    public void onFail(VideoEditor v, int code) {
        outputFile.delete();
        activity.progressDialog.dismissAllowingStateLoss();
        activity.showMessage(activity.getString(R.string.te_error_edit_fail));
    }

    @Override
    public void onSuccess(VideoEditor v, MediaInfo info) {
        activity.progressDialog.dismissAllowingStateLoss();
        // Must be set before previewing, because clearOutput deletes this file when the user next
        // changes the transform.
        activity.editedInfo = info;

        activity.saveRecord(activity.editedInfo, 261);

        activity.previewVideo(activity.editedInfo);
    }
}
