/*
 * Reacts to a GIF conversion's lifecycle by driving the activity's progress dialog: shown on
 * start, updated with each percent, dismissed when the run ends. On failure the output file is
 * deleted and an error message is shown. On success the result becomes the activity's cached
 * output, a record is saved and the GIF is opened for preview.
 */
package com.x5.te.module.gif;

import com.lansosdk.videoeditor.MediaInfo;
import com.lansosdk.videoeditor.VideoEditor;
import com.lansosdk.videoeditor.VideoEditorListener;
import com.x5.te.R;

import java.io.File;

class GifEditListener implements VideoEditorListener {

    final VideoToGIFActivity activity;
    final File outputFile;

    GifEditListener(VideoToGIFActivity activity, File outputFile) {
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
        // Removing the file on failure means a failed run leaves nothing at the output path.
        outputFile.delete();
        activity.progressDialog.dismissAllowingStateLoss();
        activity.showMessage(activity.getString(R.string.te_error_edit_fail));
    }

    @Override
    public void onSuccess(VideoEditor videoEditor, MediaInfo videoInfo) {
        activity.progressDialog.dismissAllowingStateLoss();
        // Storing the result lets the activity's next() preview it again without reconverting,
        // until a changed setting clears it.
        activity.outputInfo = videoInfo;
        activity.saveRecord(activity.outputInfo, 260);
        activity.previewImage(activity.outputInfo);
    }

}
