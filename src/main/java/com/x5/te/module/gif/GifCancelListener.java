/*
 * Forwards cancellation of the GIF conversion's progress dialog to the activity's cancelEdit
 * method.
 */
package com.x5.te.module.gif;

import android.content.DialogInterface;

class GifCancelListener implements DialogInterface.OnCancelListener {

    final VideoToGIFActivity activity;

    GifCancelListener(VideoToGIFActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.cancelEdit();
    }
}
