/*
 * Plays one video full screen with a progress display and drag-to-seek. onCreate finishes unless
 * the "MEDIA_Path" extra is set and MediaInfo prepares it. It then binds the surface, and
 * onPlayerPrepared sets up the bars and starts a tick loop. Everything timed runs through the
 * handler: message 1 is the periodic progress tick, message 2 hides the seek bar after idle time,
 * and message 3 is a delayed seek. The lifecycle methods stop and restart these messages. Sharing
 * requests storage permissions, and VideoPermissionListener builds the share item with
 * buildLocalVideo.
 */
package com.x5.te.module.play;

import android.content.ContentValues;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore.Video;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lansosdk.videoeditor.MediaInfo;
import com.x5.te.R;
import com.x5.te.XActivity;
import com.x5.te.home.dialog.ActionListDialog;
import com.x5.widget.media.model.LocalVideo;

import java.io.File;

public class VideoPreviewActivity extends XActivity 
{
	private SeekBar seekBar;
	private ProgressBar progressBar;
	private TextView timeText;

	/**
	 * Player duration in milliseconds, also the max of both bars.
	 */
	private int duration;
	/**
	 * Milliseconds between progress ticks. Zero until onPlayerPrepared, so it also marks whether
	 * the progress setup has run.
	 */
	private long updateInterval = 0;
	
	/**
	 * Package-private for VideoPermissionListener and more.
	 */
	MediaInfo videoInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		String mediaPath = getIntent().getStringExtra("MEDIA_Path");
		
		if (TextUtils.isEmpty(mediaPath))
		{
			finish();
			return;
		}
		
		videoInfo = new MediaInfo(mediaPath);
		// A file MediaInfo cannot prepare closes the screen before any view is built.
		if (!videoInfo.prepare()) {
			finish();
			return;
		}
		
		setContentView(R.layout.activity_video_preview);
		
		seekBar = (SeekBar) findViewById(R.id.sb_preview_progress);
		progressBar = (ProgressBar) findViewById(R.id.pb_preview_progress);
		timeText = (TextView) findViewById(R.id.tv_preview_progress);
		
		updatePreviewProgress();
		// Starts with the thin progress bar visible and the seek bar gone.
		hideControls();
		
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.surface_play);
		surfaceView.setOnClickListener(new VideoClickListener(this));
		bindSurfaceView(surfaceView, videoInfo);
	}
	
	@Override
	protected void onPlayerPrepared(MediaPlayer player) {
		super.onPlayerPrepared(player);
		// The setup runs once even if the player is prepared again.
		if (updateInterval > 0) {
			return;
		}
		duration = player.getDuration();
		// One hundredth of the duration, capped at 100 ms: 5000 ms gives 50, and 60000 ms gives
		// 600, capped to 100.
		updateInterval = duration / 100;
		if (updateInterval > 100) updateInterval = 100;
		
		// Both maxima equal the duration, so player positions in milliseconds go straight into the
		// bars.
		seekBar.setMax(duration);
		seekBar.setProgress(0);
		progressBar.setMax(duration);
		progressBar.setProgress(0);
		
		handler.sendEmptyMessageDelayed(1, updateInterval);
		// Attached after the maxima are set, so early progress changes do not seek.
		seekBar.setOnSeekBarChangeListener(new VideoSeekListener(this));
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (updateInterval > 0) { // 进度条相关初始化完成，则进度重置
			// Clears every pending message first so only one tick loop runs; a pending hide or
			// seek is dropped too.
			handler.removeCallbacksAndMessages(null);
			handler.sendEmptyMessageDelayed(1, updateInterval);
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		if (updateInterval > 0) {
			handler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * 视频播放时，轮流显示进度条和播放进度
	 */
	final void showControls() {
		if (seekBar.getVisibility() != View.VISIBLE) {
			seekBar.setVisibility(View.VISIBLE);
		}
		if (progressBar.getVisibility() != View.INVISIBLE) {
			progressBar.setVisibility(View.INVISIBLE);
		}
		// Removing the old hide message first means repeated taps extend the 2 s timeout instead
		// of stacking hides.
		handler.removeMessages(2);
		handler.sendEmptyMessageDelayed(2, 2000);
	}
	
	/**
	 * 视频播放时，轮流显示进度条和播放进度
	 */
	private void hideControls() {
		if (seekBar.getVisibility() != View.GONE) {
			seekBar.setVisibility(View.GONE);
		}
		if (progressBar.getVisibility() != View.VISIBLE) {
			progressBar.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 拖动进度条时，将seek操作加入消息队列，缓冲
	 */
	void scheduleSeek(int position) {
		// Each drag update replaces the pending seek, so only the position held 200 ms after the
		// last change is sought.
		handler.removeMessages(3);
		Message msg = handler.obtainMessage(3, position, position);
		handler.sendMessageDelayed(msg, 200);
	}
	
	@Override
	public void onHandleMessage(Message msg) {
		
		if (msg.what == 1) { // 更新进度条、进度，并循环
			if (updatePreviewProgress()) {
				// The loop re-posts itself only while progress updates succeed, so it stops once
				// playback is not running; onResume restarts it.
				handler.sendEmptyMessageDelayed(1, updateInterval);
			}
			return;
		}
		if (msg.what == 2) { // 轮流隐藏进度条和进度
			hideControls();
			return;
		}
		if (msg.what == 3) { // 拖动进度条，seek播放进度
			seekTo(msg.arg1);
			return;
		}
	}
	
	private boolean updatePreviewProgress() {
		if (isPlaying()) {
			int position = getCurrentPosition();
			if (position >= 0) {
				seekBar.setProgress(position);
				progressBar.setProgress(position);
				StringBuffer sb = new StringBuffer();
				// Times are shown as whole seconds, for example 65400 ms gives "01:05".
				sb.append(formatTime(position / 1000))
				  .append(" / ")
				  .append(formatTime(duration / 1000));
				timeText.setText(sb.toString());
				return true;
			}
		}
		return false;
	}
	
	private String formatTime(int seconds) {
		// Minutes are not wrapped into hours: 3725 s gives "62:05".
		int min = seconds / 60;
		int sec = seconds - (min * 60);
		return String.format("%02d:%02d", min, sec);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// No timed message outlives the visible screen.
		handler.removeCallbacksAndMessages(null);
	}
	
	public void back(View view)
	{
		onBackPressed();
	}

	public void home(View view)
	{
		navigateAndFinish("Home");
	}

	public void more(View view) {
		ActionListDialog dialog = new ActionListDialog();
		Bundle bundle = new Bundle();
		// The dialog receives the file path under the same "MEDIA_Path" key.
		bundle.putString("MEDIA_Path", videoInfo.filePath);
		dialog.setArguments(bundle);
		dialog.show(getFragmentManager());
	}
	
	public void share(View view)
	{
		// The result arrives in VideoPermissionListener.
		requestPermissions(65280, new VideoPermissionListener(this),
				"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
	}
	
	/**
	 * 根据视频信息，构建视频的描述信息
	 */
	final LocalVideo buildLocalVideo(MediaInfo videoInfo)
	{
		// 填充视频信息
		ContentValues video = new ContentValues();
		video.put(Video.Media.DATA, videoInfo.filePath);
		// 填充视频的大小
		File file = new File(videoInfo.filePath);
		video.put(Video.Media.SIZE, file.length());
		// 填充视频的名称
		String displayName = videoInfo.fileName;
		if (TextUtils.isEmpty(displayName))
		{
			displayName = file.getName();
		}
		video.put(Video.Media.DISPLAY_NAME, displayName);
		video.put(Video.Media.TITLE, displayName);
		video.put(Video.Media.DATE_ADDED, file.lastModified());
		video.put(Video.Media.DATE_MODIFIED, file.lastModified());

		// 填充其它信息
		video.put(Video.Media.MIME_TYPE, "video/mp4");
		// 宽高
		int width = videoInfo.getWidth();
		int height = videoInfo.getHeight();
		video.put(Video.Media.WIDTH, width);
		video.put(Video.Media.HEIGHT, height);

		// 时长
		int videoDuration = videoInfo.getDuration();
		video.put(Video.Media.DURATION, videoDuration);
		// 分辨率
		video.put(Video.Media.RESOLUTION, width + "x" + height);

		// 添加当前应用为分享者
		video.put(Video.Media.ARTIST, getString(R.string.app_name));

		// 封装
		return new LocalVideo(video);
	}
}
