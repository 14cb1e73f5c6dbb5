/*
 * Turns user drags on the music-position bar into a new music start time: progress 25 of a max of
 * 100 on a 40-second track gives a start at 10 seconds. Drags are ignored while no music is
 * chosen.
 */
package com.x5.te.module.bgm;

import android.widget.SeekBar;

class SeekPositionListener implements SeekBar.OnSeekBarChangeListener {

    final VideoBGMActivity activity;

    SeekPositionListener(VideoBGMActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (activity.bgmAudio != null && fromUser) {
            activity.seekToFraction((float) progress / seekBar.getMax());
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
