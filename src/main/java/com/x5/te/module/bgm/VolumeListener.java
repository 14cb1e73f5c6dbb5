/*
 * Turns user drags on the music-volume bar into playerVolume, a fraction of the bar's max. It sets
 * that value on both channels of the music player and drops the stale mix. With no music player,
 * as after onStop, drags are ignored and playerVolume keeps its old value.
 */
package com.x5.te.module.bgm;

import android.widget.SeekBar;

class VolumeListener implements SeekBar.OnSeekBarChangeListener {

    final VideoBGMActivity activity;

    VolumeListener(VideoBGMActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (activity.audioPlayer != null && fromUser) {
            activity.playerVolume = (float) progress / seekBar.getMax();
            activity.audioPlayer.setVolume(activity.playerVolume, activity.playerVolume);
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
