/*
 * Lets the user pick one audio track, either from an online list or from audio on the device, with
 * preview playback, and returns it as the activity result. onCreate builds one shared player and a
 * progress dialog, then opens the online tab. AudioTabListener switches tabs by stopping playback
 * and attaching the other adapter, which is built on first use, to the single RecyclerView. Online
 * pages are requested through OnlineAudioListRequest and merged by OnlineAudioCallback. Local
 * pages come from LocalMediaFetcher back into onFetchStart and onFetchFinish. An online pick is
 * downloaded into the audio cache unless it is already there, and both kinds of pick end in
 * returnPickedAudio.
 */
package com.x5.te.module.play;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RadioGroup;

import com.x5.service.media.RecoverableMediaPlayer;
import com.x5.te.R;
import com.x5.te.XActivity;
import com.x5.te.base.database.OnlineAudioInfo;
import com.x5.te.base.download.FileDownloader;
import com.x5.te.file.CacheDirs;
import com.x5.te.file.CacheNames;
import com.x5.te.module.play.request.OnlineAudioListRequest;
import com.x5.te.module.play.adapter.LocalAudioAdapter;
import com.x5.te.module.play.adapter.OnlineAudioAdapter;
import com.x5.widget.dialog.XProgressDialog;
import com.x5.widget.load.LoadAdapter;
import com.x5.widget.load.LoadRecyclerView;
import com.x5.widget.media.model.LocalAudio;
import com.x5.widget.media.model.LocalMedia;
import com.x5.widget.media.task.LocalMediaFetcher;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Audio picker with online and local tabs. The chosen audio is returned in the result's "DATA"
 * list; pressing back returns RESULT_CANCELED.
 */
public class AudioActivity extends XActivity 
						   implements LocalMediaFetcher.OnFetchedListener<LocalMedia>
{
	private LoadRecyclerView recyclerView;
	private RecoverableMediaPlayer audioPlayer;
	private LocalAudioAdapter localAdapter;
	
	/**
	 * Created once by initOnlineTab; OnlineAudioCallback fills it page by page.
	 */
	OnlineAudioAdapter onlineAdapter;
	/**
	 * Replaced when a new download starts; AudioCancelListener and onDestroy cancel whichever
	 * instance is current.
	 */
	FileDownloader downloader;
	/**
	 * Kept here because FileDownloader holds its listener only weakly.
	 */
	private final DownloadCallbackHandler downloadHandler = new DownloadCallbackHandler(this);
	
	/**
	 * Shown while downloading; DownloadProgressRunnable updates it and DownloadFinishRunnable
	 * dismisses it on the UI thread.
	 */
	XProgressDialog progressDialog;
	
	/**
	 * Shared with OnlineLoadListener, which increments it, and with OnlineAudioCallback, which
	 * steps it back when a later page fails.
	 */
	int page = 1; // online page

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_audio);
		
		audioPlayer = new RecoverableMediaPlayer();
		audioPlayer.setLooping(false);
		
		progressDialog = new XProgressDialog();
		progressDialog.setOnCancelListener(new AudioCancelListener(this));
		
		recyclerView = (LoadRecyclerView) findViewById(R.id.rv_audio);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		
		RadioGroup rgAudioType = (RadioGroup) findViewById(R.id.rg_audio_title);
		rgAudioType.setOnCheckedChangeListener(new AudioTabListener(this));
		
		initOnlineTab();
	}
	
	/**
	 * The adapter is built and page 1 requested only on the first call, so switching back to this
	 * tab keeps the loaded items and just clears the playing marker before reattaching.
	 */
	final void initOnlineTab() {
		
		if (onlineAdapter == null) {
			onlineAdapter = new OnlineAudioAdapter();
			
			onlineAdapter.setRefreshListener(new OnlineRefreshListener(this));
			onlineAdapter.setLoadListener(new OnlineLoadListener(this));
			onlineAdapter.setListener(new OnlineAudioSelectHandler(this));
			// 加载在线列表
			loadOnlinePage(page);
		}
		onlineAdapter.clearPlaying();
		recyclerView.setLoadAdapter(onlineAdapter);
	}

    void loadOnlinePage(int page) {
		
		// 加载中
		onlineAdapter.updateRefreshState(LoadAdapter.STATE_LOADING, getString(R.string.app_loading));
		
		// The page size of 20 must match the hasMore threshold in OnlineAudioCallback.
		OnlineAudioListRequest request = new OnlineAudioListRequest(page, 20);
		// The callback carries the requested page so it can tell a first page, which clears the
		// list, from later pages.
		request.setResponseListener(new OnlineAudioCallback(this, page));
		
		request.start();
	}
    
    /**
     * 在线选择的音频，下载到本地
     */
    void downloadOnlineAudio(OnlineAudioInfo audioInfo) {
    	// A file cached by an earlier download is returned at once, with no dialog and no network.
    	File file = getCacheFile(audioInfo);
		if (file.exists()) {
			returnPickedFile(file);
			return;
		} else {
			progressDialog.show(getFragmentManager()); // 下载进度提醒
			// While a download is running, another pick only shows the dialog again and starts
			// nothing new. Otherwise each pick downloads into its own file.
			if (downloader == null || !downloader.isDownloading()) {
				downloader = new FileDownloader(file, downloadHandler);
				downloader.start(audioInfo.url);
			}
		}
    }
    
    /**
     * 在线/本地音频的播放开关
     * 
     * @return int[1/2/3] :播放/暂停/出错
     */
    final int togglePlayback(String filePath) {
		
		// The player is set to null in onDestroy, so it is rebuilt here if a toggle arrives later.
		if (audioPlayer == null) {
			audioPlayer = new RecoverableMediaPlayer();
			audioPlayer.setLooping(false);
		}
		// The path must be non-null. The same path toggles pause and resume; any other path
		// replaces the source.
		if (filePath.equals(audioPlayer.getDataSourcePath())) {
			if (audioPlayer.isPlaying()) {
				audioPlayer.pause();
				return 2;
			} else {
				audioPlayer.start();
				return 1;
			}
		} else {
			// Stops the old track before loading the new one. Preparation is asynchronous, so 1 is
			// returned before playback starts.
			if (audioPlayer.isPlaying()) {
				audioPlayer.stop();
			}
			try {
				audioPlayer.setDataSource(filePath);
				audioPlayer.prepareAsync();
				return 1;
			} catch (IOException e) {
				// 播放出错
			}
		}
		// Reached only when setDataSource throws IOException.
		return 3;
	}
    
    /**
     * 停止当前的音频播放
     */
    final void stopAudioPlayback() {
		// Dereferences audioPlayer without a null check, so it must run between onCreate and
		// onDestroy.
		if (audioPlayer.isPlaying()) {
			audioPlayer.stop();
		}
	}
    
	/**
     * 云端列表中音频的本地缓存路径
     */
	private File getCacheFile(OnlineAudioInfo audioInfo) {
		File cacheDir = CacheDirs.getCacheFile(this, CacheNames.audioCacheKey);
		// Only the last path segment is kept, so "a/b/song.mp3" is cached as song.mp3 in the audio
		// cache directory, and items ending in the same name share one file.
		String fileName = new File(audioInfo.fileName).getName();
		return new File(cacheDir, fileName);
	}

    /**
     * 加载本地媒体文件列表
     */
    final void initLocalTab() 
    {
		// Same lazy pattern as the online tab, with a page size of 20 taken from the adapter.
		if (localAdapter == null) {
			localAdapter = new LocalAudioAdapter(20);
			// 选择回调
			localAdapter.setListener(new LocalAudioSelectHandler(this));
			// 刷新回调
			localAdapter.setRefreshListener(new LocalRefreshListener(this));
			// 加载回调
			localAdapter.setLoadListener(new AudioLoadListener(this));
			// 加载列表
			loadLocalMedia();
		}
		localAdapter.clearPlaying();
		recyclerView.setLoadAdapter(localAdapter);
	}

    final void loadLocalMedia() 
    {
		// Passing the loaded count as the offset makes each call fetch the next page; results come
		// back through this activity's OnFetchedListener methods.
		new LocalMediaFetcher(getContentResolver(), this
				, localAdapter.getPageSize(), localAdapter.getLoadedCount())
			  .execute(LocalAudio.class);
	}

	@Override
	public void onFetchStart() {
		// 加载中
		localAdapter.updateRefreshState(LoadAdapter.STATE_LOADING, getString(R.string.app_loading));
	}

	@Override
	public void onFetchFinish(List<LocalMedia> list) {
		localAdapter.appendItems(list);
		// The no-data state is set when the adapter is still empty, also when this fetch returned
		// only missing files.
		if (localAdapter.getDataItemCount() <= 0) {
			// 无数据，可点击刷新
			localAdapter.updateRefreshState(LoadAdapter.STATE_REFRESH, getString(R.string.app_no_data));
		}
	}

	public void back(View view)
	{
		onBackPressed();
	}
	
	@Override
	public void onBackPressed() {
		// Set before super finishes the activity, so the caller sees a cancel.
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Resumes whatever source the shared player holds.
		if (audioPlayer != null) {
			audioPlayer.start();
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		if (audioPlayer != null) {
			audioPlayer.pause();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Stops a running download so it does not report back into a destroyed activity.
		if (downloader != null) {
			downloader.cancel();
		}
		
		if (audioPlayer != null) {
			audioPlayer.release();
			// Nulled so togglePlayback builds a new player instead of using the released one.
			audioPlayer = null;
		}
	}

	/**
	 * 选择音频成功，返回该音频数据
	 */
	void returnPickedAudio(LocalAudio audio) {
		// The result is always a one-element list under "DATA".
		ArrayList<LocalAudio> list = new ArrayList<>();
		list.add(audio);
		Intent data = new Intent();
		data.putParcelableArrayListExtra("DATA", list);
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * Returns a downloaded file as the picked audio.
	 */
	void returnPickedFile(File file) {
		ContentValues values = new ContentValues();
		// Only the path and display name are filled in for a downloaded file.
		values.put(MediaStore.Audio.Media.DATA, file.getPath());
		values.put(MediaStore.Audio.Media.DISPLAY_NAME, file.getName());
		returnPickedAudio(new LocalAudio(values));
	}
	
}
