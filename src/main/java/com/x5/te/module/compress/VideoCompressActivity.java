/*
 * Compress screen: once the source is loaded it shows the video and the option panel, re-encodes
 * at the bitrate the user picks, and on next saves and previews the current result. Results are
 * cached by bitrate in infoCache, so going back to an option already encoded, or to the original,
 * just reopens that file. compressedInfo starts as the source and is replaced by each finished
 * encode or cache hit.
 */
package com.x5.te.module.compress;

import android.util.SparseArray;
import android.view.SurfaceView;
import android.view.View;

import com.lansosdk.videoeditor.MediaInfo;
import com.x5.te.R;
import com.x5.te.module.VideoEditActivity;
import com.x5.widget.dialog.XProgressDialog;

import java.io.File;

/**
 * 压缩视频
 */

public class VideoCompressActivity extends VideoEditActivity {

    private MediaInfo sourceInfo;
    MediaInfo compressedInfo;

    private CompressOptionsPanel optionsPanel;

    XProgressDialog progressDialog;
    /**
     * Keyed by video bitrate. populate fills it for the source, and CompressEditorListener adds
     * each successful encode.
     */
    SparseArray<MediaInfo> infoCache = new SparseArray<>();

    @Override
    protected void onMediaLoaded(MediaInfo sourceInfo) {
        this.sourceInfo = sourceInfo;
        compressedInfo = this.sourceInfo;
        setContentView(R.layout.activity_video_compress);
        optionsPanel = new CompressOptionsPanel(this);
        bindSurfaceView((SurfaceView) findViewById(R.id.surface_play), this.sourceInfo);
        optionsPanel.populate(this.sourceInfo);
    }

    @Override
    public void next(View v) {
        saveRecord(compressedInfo, 257);
        previewVideo(compressedInfo);
    }

    void encodeWithBitrate(CompressItemViews selectedItem, int bitrate) {
        MediaInfo existedInfo = infoCache.get(bitrate);
        if (existedInfo != null) {
            compressedInfo = existedInfo;
            openMedia(existedInfo);
            return;
        }
        File outputFile = createOutputFile(sourceInfo.fileSuffix);
        if (outputFile == null) {
            showMessage(getString(R.string.te_error_edit_fail));
            return;
        }

        if (progressDialog == null) {
            progressDialog = new XProgressDialog();
            progressDialog.setOnCancelListener(new CompressCancelListener(this));
        }

        compressVideo(sourceInfo, outputFile.getAbsolutePath(), bitrate,
                new CompressEditorListener(this, outputFile, bitrate, selectedItem));
    }
}
