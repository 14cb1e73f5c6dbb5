/*
 * Forwards every crop frame change from the CropView to updateCropValues, which turns it into a
 * source pixel rectangle. The start and end of a drag are ignored.
 */
package com.x5.te.module.cut;

import android.graphics.RectF;

import com.x5.widget.image.CropView;

class AreaCropListener implements CropView.CropListener {

    final VideoAreaCutActivity activity;

    AreaCropListener(VideoAreaCutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCropValueChanged(RectF videoFrame, RectF cropFrame) {
        activity.updateCropValues(videoFrame, cropFrame);
    }

    @Override
    public void onCropStart() {

    }

    @Override
    public void onCropEnd() {

    }
}
