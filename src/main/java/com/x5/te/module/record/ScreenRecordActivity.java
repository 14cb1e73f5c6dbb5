/*
 * Lets the user record the screen. It builds a RecordConfig from the camera and the display,
 * starts and binds RecordService, and drives the service from the record button. A tap asks for
 * screen-capture consent; onActivityResult then sets the output path and the mute choice and calls
 * startRecording. While a recording runs the service outlives this activity; otherwise it is
 * stopped on destroy.
 */
package com.x5.te.module.record;

import android.content.Intent;
import android.content.ServiceConnection;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.x5.service.stats.StatsReporter;
import com.x5.te.R;
import com.x5.te.XActivity;
import com.x5.te.base.dialog.TipDialog;
import com.x5.te.file.CacheDirs;
import com.x5.te.file.CacheNames;

import java.io.File;

public class ScreenRecordActivity extends XActivity {

    RecordService service;
    TextView recordButton;

    MediaProjectionManager projectionManager;
    RecordConfig config;
    RecordStateListener stateListener = new RecordTaskListener(this);

    private RadioGroup bitrateGroup;
    private RadioGroup frameRateGroup;
    private XCheckBox muteCheckBox;
    private TextView elapsedView;

    private ServiceConnection connection = new RecordServiceConnection(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_record);

        projectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);

        // Opens the camera once to choose the video size, bitrate and density before any recording
        // starts.
        config = new RecordConfig(this);

        recordButton = (TextView) findViewById(R.id.tv_sr_record);
        recordButton.setEnabled(false);
        recordButton.setOnClickListener(new RecordButtonClickListener(this));
        elapsedView = (TextView) findViewById(R.id.tv_sr_record_time);
        bitrateGroup = (RadioGroup) findViewById(R.id.rg_record_br);
        bitrateGroup.setOnCheckedChangeListener(new BitrateChangeListener(this));
        frameRateGroup = (RadioGroup) findViewById(R.id.rg_record_fr);
        frameRateGroup.setOnCheckedChangeListener(new FrameRateChangeListener(this));
        muteCheckBox = (XCheckBox) findViewById(R.id.cb_sr_mute);

        updateRecordButton(false);
        updateElapsedTime(0);

        restoreOptions();

        Intent intent = new Intent(this, RecordService.class);
        // Starting the service as well as binding keeps it alive after unbind, so a running
        // recording survives this screen closing.
        startService(intent);
        bindService(intent, connection, BIND_AUTO_CREATE);
    }

    public void back(View view) {
        onBackPressed();
    }

    @Override
    protected boolean shouldInterceptBack() {
        StatsReporter.reportCancel(this, "B0009", "ScreenRecord");

        // Leaving while idle deletes the last output file. A null service means it never
        // connected, and then nothing is deleted.
        if (service != null && !service.isRecording() && config.outputPath != null) {
            File file = new File(config.outputPath);
            if (file.exists()) {
                file.delete();
            }
        }

        return super.shouldInterceptBack();
    }

    public void clickHelp(View view) {
        // Shows a tip dialog with the app name as its text, centred vertically.
        TipDialog dialog = new TipDialog();
        Bundle args = new Bundle();
        args.putString("tip", getString(R.string.app_name));
        args.putInt("gravity", Gravity.CENTER_VERTICAL);
        dialog.setArguments(args);
        showDialog(dialog);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindService(connection);

        // A null service means the connection never came up, and in that case the service is
        // stopped as well.
        if (service == null || !service.isRecording()) {
            //不在录制时停止服务
            Intent intent = new Intent(this, RecordService.class);
            stopService(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only the capture request started by the record button, and only when the user
        // approved it.
        if (requestCode == 240 && resultCode == RESULT_OK) {
            MediaProjection projection = projectionManager.getMediaProjection(resultCode, data);
            // A config fails isValid when densityDpi stays 0, which happens when the camera could
            // not be opened. It is then rebuilt before each start.
            if (!config.isValid()) {
                config = new RecordConfig(this);
            }
            // Each start gets a new file, and the mute choice is read from the checkbox at this
            // moment.
            config.outputPath = createOutputPath();
            config.muted = muteCheckBox.isChecked();
            service.startRecording(projection, config);
        }
    }

    private String createOutputPath() {
        File dir = CacheDirs.getCacheFile(this, CacheNames.recordStorageKey);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Names the file by the current millisecond count, so each start writes a separate file
        // unless two starts fall in the same millisecond.
        File file = new File(dir, System.currentTimeMillis() + ".mp4");
        return file.getAbsolutePath();
    }

    void updateRecordButton(boolean activated) {
        recordButton.setActivated(activated);
        recordButton.setText(activated ? R.string.sr_record_stop : R.string.sr_record_start);
    }

    void updateElapsedTime(long millis) {
        // For 125000 ms this gives 125 s, minute 2 and second 5, shown as 02:05. Minutes are not
        // capped, so one hour shows as 60:00.
        int elapsed = (int) (millis / 1000);
        int minute = elapsed / 60;
        int second = elapsed - minute * 60;
        elapsedView.setText(String.format("%02d:%02d", minute, second));
    }

    private void restoreOptions() {
        // Selects the buttons that match RecordConfig's values. A bitrate of 1 MiB maps to low and
        // 4 MiB to normal; any other rate, such as the 8 MiB chosen for widths of 1080 or more,
        // maps to high. The default frame rate of 30 matches neither 10 nor 20, so high is
        // selected.
        if (config.bitRate == 1024 * 1024) {
            bitrateGroup.check(R.id.rb_br_low);
        } else if (config.bitRate == 4 * 1024 * 1024) {
            bitrateGroup.check(R.id.rb_br_normal);
        } else {
            bitrateGroup.check(R.id.rb_br_high);
        }

        if (config.frameRate == 10) {
            frameRateGroup.check(R.id.rb_fr_low);
        } else if (config.frameRate == 20) {
            frameRateGroup.check(R.id.rb_fr_normal);
        } else {
            frameRateGroup.check(R.id.rb_fr_high);
        }
    }

    /**
     * The output path argument is not used; the screen simply closes.
     */
    final void finishActivity(String outputPath) {
        finish();
    }
}
