/*
 * Runs a screen recording in a service that is both started and bound. A MediaRecorder encodes
 * video from a surface fed by a virtual display created from a MediaProjection, plus microphone
 * audio. startRecording takes a projection and a RecordConfig, builds this pipeline, then runs a
 * one-second timer on the main looper. stopRecording tears the pipeline down again. Start,
 * progress, stop and errors go to the single RecordStateListener set by the bound client.
 */
package com.x5.te.module.record;

import android.app.Service;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.x5.library.util.Logger;

public class RecordService extends Service implements Handler.Callback {

    private static final String TAG = "Hot_Show_Screen";

    private boolean recording;
    private boolean micMuted;
    private long elapsedMillis;
    private Handler handler;

    private MediaProjection projection;
    private MediaRecorder recorder;
    private VirtualDisplay virtualDisplay;
    private RecordStateListener listener;

    private RecordConfig config;

    public RecordService() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new binder that wraps this same service instance.
        return new RecordBinder(this);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Clears the listener so callbacks stop reaching a client that has unbound.
        listener = null;
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        recording = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping here releases the display and the projection if a recording is still running;
        // the recorder is released after it.
        stopRecording();
        if (recorder != null) {
            recorder.release();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //START_STICKY 标志告诉操作系统，在资源可用时再重新创建这个服务。
        return START_STICKY;
    }

    public boolean isRecording() {
        return recording;
    }

    public long getElapsedMillis() {
        if (recording) {
            return elapsedMillis;
        }
        return 0;
    }

    public void setListener(RecordStateListener listener) {
        this.listener = listener;
    }

    /**
     * Error codes sent to the listener: -1 when no projection is given, -2 when already recording,
     * and -3 when the recorder could not be set up. The projection is stored before startRecorder
     * because that step reads the field.
     */
    public boolean startRecording(MediaProjection projection, RecordConfig config) {
        if (projection == null) {
            if (listener != null) {
                listener.onRecordError(config, -1);
            }
            return false;
        }
        if (recording) {
            if (listener != null) {
                listener.onRecordError(config, -2);
            }
            return false;
        }
        this.projection = projection;

        recording = startRecorder(config);

        if (recording) {
            if (listener != null) {
                listener.onRecordStart(config);
            }
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper(), this);
            }
            // The count restarts at 0 and the first tick comes after one second, so after three
            // ticks elapsedMillis is 3000.
            elapsedMillis = 0;
            handler.sendMessageDelayed(handler.obtainMessage(), 1000);
        } else if (listener != null) {
            listener.onRecordError(config, -3);
        }

        return recording;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Each tick adds a fixed 1000 ms instead of reading a clock. The next tick is scheduled
        // only while recording, so a tick already queued at stop still fires once and reports one
        // more second.
        elapsedMillis += 1000;
        if (listener != null) {
            listener.onRecordProgress(config, elapsedMillis);
        }
        if (isRecording()) {
            handler.sendMessageDelayed(handler.obtainMessage(), 1000);
        }
        return true;
    }

    /**
     * The recorder is created once and then reused; a failed attempt resets it so the next call
     * can configure it again.
     */
    private boolean startRecorder(RecordConfig config) {
        if (recorder == null) {
            recorder = new MediaRecorder();
        }

        this.config = config;

        // MediaRecorder needs this order: sources first, then output format, then file, size,
        // encoders and rates, then prepare.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setOutputFile(config.outputPath);
        recorder.setVideoSize(config.width, config.height);
        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setVideoEncodingBitRate(config.bitRate);
        recorder.setVideoFrameRate(config.frameRate);

        try {
            recorder.prepare();

            // The recorder's input surface exists only after prepare, so the virtual display is
            // created between prepare and start.
            virtualDisplay = projection.createVirtualDisplay(TAG,
                    config.width, config.height, config.densityDpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                    recorder.getSurface(), null, null);

            recorder.start();

            if (config.muted) {
                // Keeps the mute state from before recording, which stopRecording puts back.
                micMuted = setMicrophoneMute(true);
            }

            return true;
        } catch (Exception e) {
            Logger.error(TAG, e);

            recorder.reset();

            if (virtualDisplay != null) {
                virtualDisplay.release();
            }

            projection.stop();

            return false;
        }
    }

    /**
     * 设置麦克风静音，返回设置之前的静音状态
     */
    private boolean setMicrophoneMute(boolean mute) {
        // Switches to communication mode only around the read and the change, then restores the
        // earlier mode. The mute flag is written only when it differs from the wanted value.
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        int mode = audioService.getMode();
        audioService.setMode(AudioManager.MODE_IN_COMMUNICATION);
        boolean micMute = audioService.isMicrophoneMute();
        if (micMute != mute) {
            audioService.setMicrophoneMute(mute);
        }
        audioService.setMode(mode);
        return micMute;
    }

    public boolean stopRecording() {
        boolean succeed = true;
        if (recording) {
            // Cleared first, so the timer stops rescheduling even if stop throws below.
            recording = false;

            if (config.muted) {
                setMicrophoneMute(micMuted);
            }

            try {
                // MediaRecorder.stop throws when no usable data was recorded. In that case false
                // is returned and onRecordStop is not sent, but the recorder, display and
                // projection are still released.
                recorder.stop();
            } catch (Exception e) {
                Logger.warn(TAG, e);
                succeed = false;
            }
            recorder.reset();

            virtualDisplay.release();

            projection.stop();
        }
        // When nothing was recording, this still returns true and reports a stop.
        if (succeed && listener != null) {
            listener.onRecordStop(config);
        }
        return succeed;
    }
}
