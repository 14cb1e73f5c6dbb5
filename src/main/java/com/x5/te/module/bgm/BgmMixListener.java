/*
 * Receives the mixing job's callbacks for the BGM screen, drives its shared progress dialog and
 * stores the mixed result. Progress is scaled by the activity's editStep, so after a trim the mix
 * fills the second half of the bar. A failure removes the unfinished output file and shows an
 * error.
 */
package com.x5.te.module.bgm;

import com.lansosdk.videoeditor.MediaInfo;
import com.lansosdk.videoeditor.VideoEditor;
import com.lansosdk.videoeditor.VideoEditorListener;
import com.x5.te.R;

import java.io.File;

class BgmMixListener implements VideoEditorListener {

    final VideoBGMActivity activity;
    final File outputFile;

    BgmMixListener(VideoBGMActivity activity, File outputFile) {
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
        if (activity.editStep == 1) {
            activity.progressDialog.setProgress(percent);
        } else {
            // With two steps, the trim has already filled the first half. For a max of 100, done =
            // 100 * 1 / 2 = 50, and a mix at 40 percent shows 50 + 40 / 2 = 70.
            int done = activity.progressDialog.getProgressMax()
                    * (activity.editStep - 1) / activity.editStep;
            activity.progressDialog.setProgress(done + percent / activity.editStep);
        }

    }

    @Override
    public void onFail(VideoEditor videoEditor, int errorCode) {
        outputFile.delete();
        // Dismissing with state loss allowed lets the dialog close even if the callback arrives
        // after the activity saved its state.
        activity.progressDialog.dismissAllowingStateLoss();
        activity.showMessage(activity.getString(R.string.te_error_edit_fail));
    }

    @Override
    public void onSuccess(VideoEditor videoEditor, MediaInfo mixedVideo) {
        activity.progressDialog.dismissAllowingStateLoss();
        // Keeping the result lets next() preview it without mixing again until the music, offset
        // or a volume changes.
        activity.mixedVideo = mixedVideo;
        activity.saveRecord(mixedVideo, 264);
        activity.previewVideo(mixedVideo);
    }
}
