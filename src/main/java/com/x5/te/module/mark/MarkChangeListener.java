/*
 * Watches the mark overlay and drops the watermarked output whenever the mark's rectangle changes,
 * so the next conversion uses the new position; the start and end of a change need no action.
 */
package com.x5.te.module.mark;

import android.graphics.RectF;

import com.x5.widget.image.MarkView;

class MarkChangeListener implements MarkView.MarkListener {

    final VideoMarkActivity activity;

    MarkChangeListener(VideoMarkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMarkStart() {

    }

    @Override
    public void onMarkEnd() {

    }

    @Override
    public void onMarkValueChanged(RectF from, RectF to) {
        activity.clearOutput();
    }
}
