/*
 * Lets the user choose a time range of the video and trims the file to it. After the player is
 * prepared, a message 1 tick moves the seek bar and loops playback inside the kept range.
 * TimeRangeListener posts message 2 to change that range, and a change deletes any earlier trimmed
 * file. next previews the source when the range spans the whole clip; otherwise it reuses the
 * trimmed result or starts a trim job.
 */
package com.x5.te.module.cut;

import android.media.MediaPlayer;
import android.os.Message;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.lansosdk.videoeditor.MediaInfo;
import com.x5.te.R;
import com.x5.te.module.VideoEditActivity;
import com.x5.te.module.view.XMultiSeekProgressBar;
import com.x5.widget.dialog.XProgressDialog;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 按时间裁剪
 */

public class VideoTimeCutActivity extends VideoEditActivity {

    private MediaInfo sourceInfo;
    MediaInfo trimmedInfo;
    XProgressDialog progressDialog;

    XMultiSeekProgressBar seekBar;
    private TextView durationText;
    private TextView progressText;

    /**
     * Player duration in milliseconds, set when the player setup runs.
     */
    private int duration;
    /**
     * Kept range in milliseconds from the player. It is set in onPlayerPrepared and moved by range
     * drags.
     */
    int cutStart;
    int cutEnd;
    /**
     * Where playback went on after the last seek to cutStart; a seek can land on a keyframe before
     * it.
     */
    int playStart;

    /**
     * Tick period in milliseconds, duration / 100 capped at 100: a 60,000 ms clip gives 100 and a
     * 5,000 ms clip gives 50. While it is 0, onResume and onPause skip their tick handling.
     */
    long updateInterval = 0;
    private DecimalFormat timeFormat = new DecimalFormat("0.0");

    @Override
    protected void onMediaLoaded(MediaInfo sourceInfo) {
        this.sourceInfo = sourceInfo;
        setContentView(R.layout.activity_video_cut_time);

        seekBar = (XMultiSeekProgressBar) findViewById(R.id.mspb_cut_time);
        durationText = (TextView) findViewById(R.id.tv_cut_time_duration);
        progressText = (TextView) findViewById(R.id.tv_cut_time_progress);

        int totalDuration = this.sourceInfo.getDuration();
        showCutDuration(0, totalDuration);
        showProgress(0, totalDuration);

        bindSurfaceView((SurfaceView) findViewById(R.id.surface_play), this.sourceInfo);
    }

    @Override
    protected void onPlayerPrepared(MediaPlayer player) {
        super.onPlayerPrepared(player);
        // Once updateInterval is positive, a later prepare skips the setup and keeps the chosen
        // range.
        if (updateInterval > 0) {
            return;
        }
        player.setOnSeekCompleteListener(new TimeSeekCompleteListener(this));
        duration = player.getDuration();
        updateInterval = duration / 100;
        if (updateInterval > 100) {
            updateInterval = 100;
        }
        cutStart = 0;
        cutEnd = duration;
        seekBar.setRange(0, duration);
        seekBar.removeLastRanger();
        seekBar.addRanger();
        seekBar.setOnRangeSeekBarChangeListener(new TimeRangeListener(this));
        handler.sendEmptyMessageDelayed(1, updateInterval);
    }

    @Override
    protected void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);

        if (msg.what == 1 && isPlaying()) {
            int current = getCurrentPosition();
            seekBar.setProgress(current);
            // Leaving the range seeks back to cutStart and does not reschedule the tick;
            // TimeSeekCompleteListener restarts it when the seek finishes. A tick that finds
            // playback stopped is not rescheduled either.
            if (current < playStart || current > cutEnd) {
                seekTo(cutStart);
            } else {
                showProgress(current, duration);
                handler.sendEmptyMessageDelayed(1, updateInterval);
            }
        } else if (msg.what == 2) {
            // Only a real change resets the playback start and discards the trimmed file.
            if (msg.arg1 != cutStart || msg.arg2 != cutEnd) {
                cutStart = msg.arg1;
                playStart = cutStart;
                cutEnd = msg.arg2;
                deleteTrimmedFile();
            }
        }
    }

    private void deleteTrimmedFile() {
        if (trimmedInfo != null) {
            File trimmedFile = new File(trimmedInfo.filePath);
            trimmedFile.delete();
            trimmedInfo = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Removing the pending ticks first keeps a single tick chain running after resume.
        if (updateInterval > 0) {
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, updateInterval);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (updateInterval > 0) {
            // Only the tick stops; a range dragged just before pausing is still applied.
            handler.removeMessages(1);
        }
    }

    @Override
    public void next(View v) {
        // All the values are whole milliseconds, so this holds only when the range is at least the
        // full duration, for example 0 to 10,000 of a 10,000 ms clip.
        if (duration - (cutEnd - cutStart) <= 0.1) {
            previewVideo(sourceInfo);
            return;
        }
        if (trimmedInfo == null) {
            startCut();
        } else {
            previewVideo(trimmedInfo);
        }
    }

    private void startCut() {
        File outputFile = createOutputFile(sourceInfo.fileSuffix);
        if (outputFile == null) {
            showMessage(getString(R.string.te_error_edit_fail));
            return;
        }
        if (progressDialog == null) {
            progressDialog = new XProgressDialog();
            progressDialog.setOnCancelListener(new TimeCancelListener(this));
        }
        // Cut!!
        cutVideoTime(sourceInfo, outputFile.getAbsolutePath(), cutStart, cutEnd,
                new TimeCutEditorListener(this, outputFile));
    }

    /**
     * Shows one decimal, so a range of 0 to 12,340 ms shows 12.3.
     */
    void showCutDuration(int cutStart, int cutEnd) {
        // 重设裁剪区域时，同步更新时长
        String timeDuration = timeFormat.format((cutEnd - cutStart) / 1000f);
        durationText.setText(getString(R.string.te_vtc_duration, timeDuration));
    }

    private void showProgress(int current, int duration) {
        String currentTime = formatTime(current);
        String totalTime = formatTime(duration);
        progressText.setText(getString(R.string.te_vtc_time_progress, currentTime, totalTime));
    }

    /**
     * Formats milliseconds as minutes and seconds, dropping the remainder: 125,400 ms gives 125 s,
     * then 2 min and 5 s, shown as "02:05". Minutes are not wrapped into hours.
     */
    private String formatTime(int msTime) {
        int msec = 1000;
        int second = msTime / msec;
        int minute = second / 60;
        second = second - minute * 60;
        return String.format("%02d:%02d", minute, second);
    }
}
