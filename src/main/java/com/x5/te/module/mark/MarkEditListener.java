/*
 * Reacts to a watermarking run's lifecycle by driving the activity's progress dialog: shown on
 * start, updated with each percent, dismissed when the run ends. On failure the output file is
 * deleted and an error message is shown. On success the result becomes the activity's cached
 * output, a record is saved and the video is opened for preview.
 */
package com.x5.te.module.mark;

import com.lansosdk.videoeditor.MediaInfo;
import com.lansosdk.videoeditor.VideoEditor;
import com.lansosdk.videoeditor.VideoEditorListener;
import com.x5.te.R;

import java.io.File;

class MarkEditListener implements VideoEditorListener {

    final VideoMarkActivity activity;
    final File outputFile;

    MarkEditListener(VideoMarkActivity activity, File outputFile) {
        this.activity = activity;
        this.outputFile = outputFile;
    }

    @Override
    public void onEncodeChanged(VideoEditor videoEditor, boolean encoding) {
        // do nothing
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
    public void onFail(VideoEditor videoEditor, int failCode) {
        outputFile.delete();
        activity.progressDialog.dismissAllowingStateLoss();
        activity.showMessage(activity.getString(R.string.te_error_edit_fail));
    }

    @Override
    public void onSuccess(VideoEditor videoEditor, MediaInfo videoInfo) {
        activity.progressDialog.dismissAllowingStateLoss();
        // Storing the result lets next() preview it again until a new mark or a moved mark clears
        // it.
        activity.outputInfo = videoInfo;
        activity.saveRecord(activity.outputInfo, 263);
        activity.previewVideo(activity.outputInfo);
    }
}
