/*
 * Applies the bitrate radio group's choice to the owning activity's shared config: the three known
 * button ids set config.bitRate, and any other id leaves it unchanged.
 */
package com.x5.te.module.record;

import android.widget.RadioGroup;

import com.x5.te.R;

class BitrateChangeListener implements RadioGroup.OnCheckedChangeListener {

    final ScreenRecordActivity activity;

    BitrateChangeListener(ScreenRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_br_low) {
            // The three values are 2^20, 2^22 and 2^23.
            activity.config.bitRate = 1048576;
        } else if (checkedId == R.id.rb_br_normal) {
            activity.config.bitRate = 4194304;
        } else if (checkedId == R.id.rb_br_high) {
            activity.config.bitRate = 8388608;
        }
    }
}
