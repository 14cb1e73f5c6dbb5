/*
 * Handles the music trim that runs before mixing when the music start offset is above zero. It
 * maps trim progress into the first share of the dialog. On success it stores the trimmed audio
 * and starts the mix, which then reports through BgmMixListener.
 */
package com.x5.te.module.bgm;

import com.lansosdk.videoeditor.MediaInfo;
import com.lansosdk.videoeditor.VideoEditor;
import com.lansosdk.videoeditor.VideoEditorListener;
import com.x5.te.R;

import java.io.File;

class BgmTrimListener implements VideoEditorListener {

    final VideoBGMActivity activity;
    final File outputFile;

    BgmTrimListener(VideoBGMActivity activity, File outputFile) {
        this.activity = activity;
        this.outputFile = outputFile;
    }

    @Override
    public void onStart(VideoEditor videoEditor) {
        activity.progressDialog.show(activity.getFragmentManager());
    }

    @Override
    public void onEncodeChanged(VideoEditor videoEditor, boolean encoding) {

    }

    @Override
    public void onProgress(VideoEditor videoEditor, int percent) {
        // editStep is 2 here, so trimming fills half the bar: 60 percent shows as 30.
        activity.progressDialog.setProgress(percent / activity.editStep);
    }

    @Override
    public void onFail(VideoEditor videoEditor, int errorCode) {
        outputFile.delete();
        activity.progressDialog.dismissAllowingStateLoss();
        activity.showMessage(activity.getString(R.string.te_error_edit_fail));
    }

    @Override
    public void onSuccess(VideoEditor videoEditor, MediaInfo bgmAudio) {
        // The dialog stays open, so mixing continues from the halfway mark.
        activity.trimmedBgm = bgmAudio;
        activity.mixAudio(activity.trimmedBgm);
    }
}
