/*
 * Base screen for the video editing tools: it goes fullscreen, obtains one media file, and hands
 * it to a subclass through onMediaLoaded once MediaInfo.prepare() succeeds. The file comes from
 * the "MEDIA_Path" extra, or from a video picker when that extra is empty; nothing is opened when
 * restoreState reports restored state. Subclasses run their edits through the protected helpers,
 * which all share one lazily built VideoEditor. Each helper installs its listener and then starts
 * the job, so callbacks go to the listener set last.
 */
package com.x5.te.module;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lansosdk.videoeditor.MediaInfo;
import com.lansosdk.videoeditor.VideoEditor;
import com.lansosdk.videoeditor.VideoEditorListener;
import com.x5.library.util.ToastUtil;
import com.x5.te.R;
import com.x5.te.XActivity;
import com.x5.te.base.database.EditHistory;
import com.x5.te.base.database.EditHistoryDao;
import com.x5.te.file.CacheDirs;
import com.x5.te.file.CacheNames;
import com.x5.widget.media.model.LocalVideo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class VideoEditActivity extends XActivity {

    private VideoEditor editor;
    private EditHistoryDao database;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before any content view is set, and subclasses set
        // theirs later, inside onMediaLoaded.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        // The base restoreState always returns false, so a subclass that doesn't override it opens
        // fresh media on every create.
        if (!restoreState(savedInstanceState)) {
            String mediaPath = getIntent().getStringExtra("MEDIA_Path");
            if (TextUtils.isEmpty(mediaPath)) {
                //选择视频
                selectVideo(1);
            } else {
                //打开选定的媒体
                openMedia(mediaPath);
            }
        }
    }

    @Override
    protected void onSelectVideoSuccess(ArrayList<LocalVideo> videos) {
        // Only the first chosen video is used, and the list must hold at least one entry.
        LocalVideo item = videos.get(0);
        File file = resolveMediaFile(item);
        if (file != null) {
            openMedia(file.getPath());
            // The long-video tip is only a warning, because the media has already been opened. It
            // fires when duration is above 15*1000 = 15000, in item.duration's units.
            if (item.duration > 15*1000) {
                this.showTip(getString(R.string.te_tip_video_too_long));
            }
        } else {
            //获取视频失败
            this.onSelectVideoFail();
        }
    }

    /**
     * The media must pass prepare() before subclasses see it. Otherwise onSelectVideoFail() tells
     * the user and closes the screen.
     */
    private void openMedia(String mediaPath) {
        //打开选定的媒体
        MediaInfo media = new MediaInfo(mediaPath);
        if (media.prepare()) {
            onMediaLoaded(media);
        } else {
            this.onSelectVideoFail();
        }
    }

    /**
     * 核心：处理媒体
     */
    protected abstract void onMediaLoaded(MediaInfo mediaInfo);

    /**
     * 开始
     */
    public abstract void next(View view);

    /**
     * 获取视频编辑器
     */
    private VideoEditor getVideoEditor() {
        // The editor is created on first use and then reused by every edit helper. The logger is
        // attached once here, and cancelEdit acts on this same instance.
        if (editor == null) {
            editor = new VideoEditor();
            editor.setLogger(new LogAdapter());
        }
        return editor;
    }

    public void back(View view) {
        // This calls the parent's onBackPressed directly, so any onBackPressed override in a
        // subclass is skipped.
        super.onBackPressed();
    }

    /**
     * 返回首页
     */
    public void home(View view) {
        navigateAndFinish("Home");
    }

    /**
     * 预览视频
     */
    public void previewVideo(MediaInfo mediaInfo) {
        Bundle bundle = new Bundle();
        // "Preview_Video" is one of the names ActivityRouter.buildIntent switches on, where it
        // selects VideoPreviewActivity.
        bundle.putString("action", "Preview_Video");
        bundle.putString("MEDIA_Path", mediaInfo.filePath);
        this.navigate("MediaEditor", bundle);
    }

    /**
     * 预览图片
     */
    public void previewImage(MediaInfo mediaInfo) {
        Bundle bundle = new Bundle();
        // "Preview_Image" selects ImagePreviewActivity in ActivityRouter.buildIntent.
        bundle.putString("action", "Preview_Image");
        bundle.putString("MEDIA_Path", mediaInfo.filePath);
        this.navigate("MediaEditor", bundle);
    }

    public void showMessage(String tip) {
        ToastUtil.show(this, tip);
    }

    public void cancelEdit() {
        // No editor exists until the first edit helper runs, so there is nothing to cancel before
        // then.
        if (editor != null) {
            editor.cancel();
        }
    }

    /**
     * 准备临时输出
     *
     * @param extName 扩展名
     */
    protected File createOutputFile(String extName) {
        File cacheFile = CacheDirs.getCacheFile(this, CacheNames.editStorageKey);
        // The method returns null when the cache folder is missing and can't be created, so every
        // caller must check for null.
        if (!cacheFile.exists() && !cacheFile.mkdirs()) {
            return null;
        }
        // Only the path is built; no file is created. The name is the current epoch milliseconds,
        // a dot and extName, so "gif" gives a name like 1234567890123.gif.
        return new File(cacheFile, System.currentTimeMillis() + "." + extName);
    }

    protected void compressVideo(MediaInfo media, String outputFile,
                                 int bitRate, VideoEditorListener listener) {
        VideoEditor compressor = getVideoEditor();
        // The listener replaces whatever an earlier helper installed on the shared editor, so it
        // must be set before execution starts.
        compressor.setVideoEditorListener(listener);
        compressor.executeVideoCompress(media, outputFile, bitRate);
    }

    /**
     * 剪辑时间
     *
     * @param fromMs    开始时间
     * @param toMs      结束时间
     */
    protected void cutVideoTime(MediaInfo media, String outputFile,
                                long fromMs, long toMs, VideoEditorListener listener) {
        VideoEditor trimmer = getVideoEditor();
        trimmer.setVideoEditorListener(listener);
        // The editor takes a start and a length, so the end is converted: fromMs 2000 and toMs
        // 5000 give a 3000 ms cut.
        trimmer.executeVideoTimeCut(media, outputFile, fromMs, toMs-fromMs);
    }

    /**
     * 剪辑区域
     */
    protected void cutVideoArea(MediaInfo media, String outputFile,
                                Rect region, VideoEditorListener listener) {
        VideoEditor cropper = getVideoEditor();
        cropper.setVideoEditorListener(listener);
        cropper.executeVideoAreaCut(media, outputFile, region);
    }

    protected void convertToGif(MediaInfo media, String outputFile,
                                int bitRate, int fps, int width, int height,
                                VideoEditorListener listener) {
        VideoEditor gifConverter = getVideoEditor();
        gifConverter.setVideoEditorListener(listener);
        gifConverter.executeVideoToGIF(media, outputFile, bitRate, fps, width, height);
    }

    protected void rotateVideo(MediaInfo media, String outputFile,
                               int flipMode, int rotation,
                               VideoEditorListener listener) {
        VideoEditor rotator = getVideoEditor();
        rotator.setVideoEditorListener(listener);
        rotator.executeVideoRotate(media, outputFile, flipMode, rotation);
    }

    protected void mergeVideos(List<MediaInfo> medias, String outputFile,
                               VideoEditorListener listener) {
        VideoEditor merger = getVideoEditor();
        merger.setVideoEditorListener(listener);
        merger.executeVideoMerge(medias, outputFile);

    }

    protected void markVideo(MediaInfo media, String outputFile, String markFile,
                             Rect region, VideoEditorListener listener) {
        VideoEditor marker = getVideoEditor();
        marker.setVideoEditorListener(listener);
        marker.executeVideoMark(media, outputFile, markFile, region);
    }

    protected void cutAudio(MediaInfo audio, String outputFile,
                            float startSec, float lengthSec,
                            VideoEditorListener listener) {
        VideoEditor trimmer = getVideoEditor();
        trimmer.setVideoEditorListener(listener);
        // Times here are in seconds, unlike the millisecond arguments of cutVideoTime.
        trimmer.executeAudioCut(audio, outputFile, startSec, lengthSec);
    }

    protected void addBgm(MediaInfo video, MediaInfo mixAudio, String outputFile,
                          float videoVolume, float musicVolume, VideoEditorListener listener) {
        VideoEditor mixer = getVideoEditor();
        mixer.setVideoEditorListener(listener);
        mixer.executeVideoBGM(video, mixAudio, outputFile, videoVolume, musicVolume);
    }

    protected EditHistoryDao getDatabase() {
        if (database == null) {
            // The DAO is built on the application context rather than the activity, and is kept
            // once opened.
            database = new EditHistoryDao(getApplicationContext());
        }
        return database;
    }

    /**
     * 保存记录
     *
     * @param type 类型
     */
    public void saveRecord(MediaInfo media, int type) {
        // Wraps the media and the caller's type code in an EditHistory and hands it to the DAO.
        getDatabase().save(new EditHistory(media, type));
    }

    /**
     * any saved state ?
     *
     * @return true-继续未完成的
     */
    protected boolean restoreState(Bundle savedInstanceState) {
        // A subclass returns true after restoring its own state from the bundle, which stops
        // onCreate from opening or picking media again.
        return false;
    }

}
