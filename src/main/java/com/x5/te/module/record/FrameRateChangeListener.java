/*
 * Applies the frame rate radio group's choice to the owning activity's shared config: the three
 * known button ids set config.frameRate to 10, 20 or 30, and any other id leaves it unchanged.
 */
package com.x5.te.module.record;

import android.widget.RadioGroup;

import com.x5.te.R;

class FrameRateChangeListener implements RadioGroup.OnCheckedChangeListener {

    final ScreenRecordActivity activity;

    FrameRateChangeListener(ScreenRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_fr_low) {
            activity.config.frameRate = 10;
        } else if (checkedId == R.id.rb_fr_normal) {
            activity.config.frameRate = 20;
        } else if (checkedId == R.id.rb_fr_high) {
            activity.config.frameRate = 30;
        }
    }
}
