/*
 * Lets the user lay background music over the loaded video. The video plays on a surface while the
 * chosen music plays in a separate VPlayer, and this package's listener classes keep the two in
 * step by reading and writing this activity's package-private fields. next() previews the plain
 * video when no music is chosen, reuses a finished mix, or builds a new one, trimming the music
 * first when the start offset is above zero. Trimmed and mixed temp files are deleted when the
 * music or the offset changes; a volume change deletes only the mix.
 */
package com.x5.te.module.bgm;

import android.media.MediaPlayer;
import android.view.SurfaceView;
import android.view.View;
import android.widget.SeekBar;

import com.lansosdk.videoeditor.MediaInfo;
import com.lansosdk.videoplayer.VPlayer;
import com.x5.te.R;
import com.x5.te.module.VideoEditActivity;
import com.x5.widget.dialog.XProgressDialog;
import com.x5.widget.media.model.LocalAudio;

import java.io.File;
import java.util.ArrayList;

public class VideoBGMActivity extends VideoEditActivity {

    private SeekBar audioPositionBar;
    private SeekBar audioVolumeBar;
    private MediaInfo sourceVideo;
    /**
     * The chosen music. When it is null, next() previews the source video unchanged.
     */
    MediaInfo bgmAudio;
    /**
     * The music cut from startTime onward, reused by later mixes until the offset or the music
     * changes.
     */
    MediaInfo trimmedBgm;
    MediaInfo mixedVideo;
    VPlayer audioPlayer;
    /**
     * Music volume from 0 to 1, reset to 1 whenever new music is prepared.
     */
    float playerVolume = 1.0f;
    float videoVolume = 1.0f;
    /**
     * Music start offset in seconds, passed to cutAudio and multiplied by 1000 for the player
     * seek.
     */
    float startTime = 0.0f;
    XProgressDialog progressDialog;
    int editStep;//处理步骤数: 1-仅混音 2-先剪切再混音

    @Override
    protected void onMediaLoaded(MediaInfo mediaInfo) {
        sourceVideo = mediaInfo;

        videoVolume = 1.0f;
        setContentView(R.layout.activity_video_bgm);

        audioPositionBar = (SeekBar) findViewById(R.id.sb_bgm_audio_position);
        audioPositionBar.setOnSeekBarChangeListener(new SeekPositionListener(this));

        audioVolumeBar = (SeekBar) findViewById(R.id.sb_bgm_audio_volume);
        audioVolumeBar.setOnSeekBarChangeListener(new VolumeListener(this));

        SeekBar videoVolumeBar = (SeekBar) findViewById(R.id.sb_bgm_video_volume);
        videoVolumeBar.setOnSeekBarChangeListener(new MixVolumeListener(this));

        bindSurfaceView((SurfaceView) findViewById(R.id.surface_play), sourceVideo);

    }

    public void add(View view) {
        selectAudio();
    }

    @Override
    protected void onSelectAudioSuccess(ArrayList<LocalAudio> chosenList) {
        super.onSelectAudioSuccess(chosenList);
        File file = resolveMediaFile(chosenList.get(0));
        bgmAudio = new MediaInfo(file.getAbsolutePath());
        if (bgmAudio.prepare()) {
            preparePlayer(bgmAudio);
        } else {
            // Clearing the music and releasing its player keeps an unreadable file from being
            // mixed or played.
            bgmAudio = null;
            if (audioPlayer != null) {
                audioPlayer.release();
                audioPlayer = null;
            }
            onSelectAudioFail();
        }
        // This runs after both success and failure, because trims and mixes made from the previous
        // music no longer apply.
        deleteTempFiles();
    }

    private void deleteTempFiles() {
        if (trimmedBgm != null) {
            File file = new File(trimmedBgm.filePath);
            file.delete();
            trimmedBgm = null;
        }
        deleteMixedVideo();
    }

    /**
     * A mix made with other volumes is stale, so it is removed and next() mixes again.
     */
    void deleteMixedVideo() {
        if (mixedVideo != null) {
            File file = new File(mixedVideo.filePath);
            file.delete();
            mixedVideo = null;
        }
    }

    @Override
    public void next(View view) {
        if (bgmAudio == null) {
            this.previewVideo(sourceVideo);
        } else if (mixedVideo == null) {
            startMix();
        } else {
            this.previewVideo(mixedVideo);
        }
    }

    private void startMix() {
        if (progressDialog == null) {
            progressDialog = new XProgressDialog();
            progressDialog.setOnCancelListener(new ProgressCancelListener(this));
        }
        editStep = 1;
        // At offset 0 the whole track is mixed as it is, with no trim, and editStep stays 1.
        if (startTime == 0) {
            mixAudio(bgmAudio);
            return;
        }
        if (trimmedBgm != null) {
            mixAudio(trimmedBgm);
            return;
        }

        File outputFile = createOutputFile(bgmAudio.fileSuffix);
        if (outputFile == null) {
            this.showMessage(getString(R.string.te_error_edit_fail));
            return;
        }
        // editStep is set before the trim starts so that both listeners split the progress bar in
        // half.
        editStep = 2;
        // The trim runs to the end of the track: a 30-second track at offset 12 gives 18 seconds.
        float remainingLength = bgmAudio.aDuration - startTime;
        this.cutAudio(bgmAudio, outputFile.getAbsolutePath(), startTime, remainingLength,
                new BgmTrimListener(this, outputFile));
    }

    /**
     * 混音: 设置背景音乐
     */
    void mixAudio(MediaInfo audio) {
        File outputFile = createOutputFile(sourceVideo.fileSuffix);
        if (outputFile == null) {
            this.showMessage(getString(R.string.te_error_edit_fail));
            return;
        }
        addBgm(sourceVideo, audio, outputFile.getAbsolutePath(),
                videoVolume, playerVolume,
                new BgmMixListener(this, outputFile));
    }

    void seekToFraction(float fraction) {
        startTime = bgmAudio.aDuration * fraction;
        // Any trim began at the old offset, so trims and mixes are dropped. The video is then
        // rewound with the bars disabled, and MediaSeekListener moves the music to the new offset.
        deleteTempFiles();
        disableSeekBars();
        this.seekTo(0);
    }

    @Override
    protected void onPlayerPrepared(MediaPlayer player) {
        // Without looping, the player reports completion, which MediaCompletionListener uses to
        // rewind.
        player.setLooping(false);
        player.setOnSeekCompleteListener(new MediaSeekListener(this));
        player.setOnCompletionListener(new MediaCompletionListener(this));

        // With music chosen, the video is held and the music reloaded, so PlayerPreparedListener
        // can start both together.
        if (bgmAudio != null) {
            pausePlayback();
            preparePlayer(bgmAudio);
        }
    }

    private void preparePlayer(MediaInfo audio) {
        disableSeekBars();
        if (audioPlayer == null) {
            audioPlayer = new VPlayer(getBaseContext());
            audioPlayer.setOnPreparedListener(new PlayerPreparedListener(this));
            audioPlayer.setOnSeekCompleteListener(new PlayerSeekCompleteListener(this));
        } else {
            if (audioPlayer.isPlaying()) {
                audioPlayer.stop();
            }
        }
        audioPlayer.setVideoPath(audio.filePath);
        startTime = 0.0f;
        // A programmatic setProgress passes fromUser as false, so the bar listeners ignore it and
        // don't recompute the offset or the volume.
        audioPositionBar.setProgress(0);
        playerVolume = 1.0f;
        audioVolumeBar.setProgress(audioVolumeBar.getMax());
        audioPlayer.prepareAsync();
    }

    final void disableSeekBars() {
        audioPositionBar.setEnabled(false);
        audioVolumeBar.setEnabled(false);
    }

    final void enableSeekBars() {
        audioPositionBar.setEnabled(true);
        audioVolumeBar.setEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (audioPlayer != null) {
            audioPlayer.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (audioPlayer != null) {
            audioPlayer.pause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (audioPlayer != null) {
            // After release the field is null, which makes VolumeListener and MediaSeekListener
            // skip the music until preparePlayer builds a new player.
            audioPlayer.release();
            audioPlayer = null;
        }
    }
}
