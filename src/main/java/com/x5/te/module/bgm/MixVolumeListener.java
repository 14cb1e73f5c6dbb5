/*
 * Turns user drags on the video-volume bar into videoVolume, a fraction of the bar's max (50 of
 * 100 gives 0.5). It applies that value to playback and drops the existing mix, which was made
 * with the old volume.
 */
package com.x5.te.module.bgm;

import android.widget.SeekBar;

class MixVolumeListener implements SeekBar.OnSeekBarChangeListener {

    final VideoBGMActivity activity;

    MixVolumeListener(VideoBGMActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            activity.videoVolume = (float) progress / seekBar.getMax();
            activity.setVolume(activity.videoVolume);
            activity.deleteMixedVideo();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
