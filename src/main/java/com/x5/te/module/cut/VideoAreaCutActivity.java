/*
 * Lets the user pick a rectangle of the video and crops the file to it. onMediaLoaded builds the
 * ratio list. onVideoSizeChanged centres the displayed video frame, opens a crop frame over its
 * middle and attaches the crop and spinner listeners. Every frame change is scaled into source
 * pixels in cropRect, and a change there deletes any earlier crop output.
 */
package com.x5.te.module.cut;

import android.graphics.Rect;
import android.graphics.RectF;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.lansosdk.videoeditor.MediaInfo;
import com.x5.te.R;
import com.x5.te.module.VideoEditActivity;
import com.x5.te.module.cut.adapter.CutItemAdapter;
import com.x5.te.module.cut.model.CutItem;
import com.x5.widget.dialog.XProgressDialog;
import com.x5.widget.image.CropView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 选任意区域视频裁剪
 */

public class VideoAreaCutActivity extends VideoEditActivity {

    private MediaInfo sourceInfo;
    MediaInfo croppedInfo;
    XProgressDialog progressDialog;

    private CropView cropView;
    private Spinner proportionSpinner;
    CutItemAdapter proportionAdapter;

    /**
     * Crop area in source video pixels. It starts empty and is set from the crop frame by
     * setCropRect.
     */
    private Rect cropRect = new Rect();
    private TextView xText;
    private TextView yText;
    private TextView heightText;
    private TextView widthText;

    @Override
    protected void onMediaLoaded(MediaInfo sourceInfo) {

        this.sourceInfo = sourceInfo;
        setContentView(R.layout.activity_video_cut_area);

        cropView = (CropView) findViewById(R.id.cv_area_cut);
        xText = (TextView) findViewById(R.id.tv_area_crop_px);
        yText = (TextView) findViewById(R.id.tv_area_crop_py);
        widthText = (TextView) findViewById(R.id.tv_area_crop_sw);
        heightText = (TextView) findViewById(R.id.tv_area_crop_sh);

        proportionSpinner = (Spinner) findViewById(R.id.spinner_area_cut);
        proportionAdapter = new CutItemAdapter(getBaseContext());
        final List<CutItem> items = new ArrayList<>();
        String freedomLabel = getString(R.string.te_vac_freedom_proportion);
        // Width and height of 0 mean free proportion; see setCropProportion.
        items.add(new CutItem(freedomLabel, 0, 0));
        String originalLabel = getString(R.string.te_vac_original_proportion);
        // Uses the source's own size, so this item locks the crop frame to the source's ratio.
        items.add(new CutItem(originalLabel, sourceInfo.getWidth(), sourceInfo.getHeight()));
        items.add(new CutItem(3, 4));
        items.add(new CutItem(4, 3));
        items.add(new CutItem(9, 16));
        items.add(new CutItem(16, 9));
        proportionAdapter.setItems(items);
        proportionSpinner.setAdapter(proportionAdapter);

        bindSurfaceView((SurfaceView) findViewById(R.id.surface_play), this.sourceInfo);
    }

    @Override
    protected void onVideoSizeChanged(View videoLayer, final int width, final int height) {
        super.onVideoSizeChanged(videoLayer, width, height);

        // 正在裁剪中,不进行改变
        if (cropView.inCropping()) {
            return;
        }

        View parentView = (View) videoLayer.getParent();
        int parentWidth = parentView.getWidth();
        int parentHeight = parentView.getHeight();

        // The video frame is centred in the parent: with a 1080 by 1920 parent and a 1080 by 608
        // video, it spans 0,656 to 1080,1264.
        RectF videoFrame = new RectF(
                (parentWidth - width) >> 1,
                (parentHeight - height) >> 1,
                (parentWidth + width) >> 1,
                (parentHeight + height) >> 1);

        // The first crop frame is half the frame's width and height, inset a quarter on each side;
        // in that example it spans 270,808 to 810,1112.
        float left = videoFrame.left + (width >> 2);
        float top = videoFrame.top + (height >> 2);
        RectF cropFrame = new RectF(left, top,
                left + (width >> 1), top + (height >> 1));
        cropView.crop(videoFrame, cropFrame, videoFrame.width() / videoFrame.height());
        updateCropValues(videoFrame, cropFrame);

        // The listeners are attached only here, so crop changes and ratio picks are handled once
        // the video frame is known.
        cropView.setCropListener(new AreaCropListener(this));
        proportionSpinner.setOnItemSelectedListener(new ProportionSelectedListener(this));
    }

    /**
     * Passes width over height to the crop view, so 16 by 9 gives about 1.78. A zero side leaves
     * 0, which the free item uses for no fixed ratio.
     */
    void setCropProportion(int selectedWidth, int selectedHeight) {
        // 自由选择
        float proportion = 0;
        if (selectedWidth != 0 && selectedHeight != 0) {
            proportion = selectedWidth * 1.0f / selectedHeight;
        }
        cropView.setProportion(proportion);
    }

    /**
     * Converts the crop frame into fractions of the displayed video frame. With the frames above,
     * the offsets are 270 / 1080 = 0.25 and 152 / 608 = 0.25, and both size fractions are 0.5.
     */
    void updateCropValues(RectF videoFrame, RectF cropFrame) {
        float videoActualWidth = videoFrame.width();
        float videoActualHeight = videoFrame.height();
        float absX = cropFrame.left - videoFrame.left;
        float absY = cropFrame.top - videoFrame.top;
        // 相对于视频播放的左上角位置，不是画面的左上角
        setCropRect(absX / videoActualWidth, absY / videoActualHeight,
                cropFrame.width() / videoActualWidth, cropFrame.height() / videoActualHeight);
    }

    /**
     * Scales the fractions to source pixels and stores them only when they differ from cropRect.
     * For example, 0.25, 0.25, 0.5, 0.5 on a 1920 by 1080 source gives 480,270 to 1440,810, with a
     * width of 960 and a height of 540. A change deletes the old crop output.
     */
    private void setCropRect(float offsetX, float offsetY, float scaleX, float scaleY) {
        int srcWidth = sourceInfo.getWidth();
        int srcHeight = sourceInfo.getHeight();
        int cropX = Math.round(offsetX * srcWidth);
        int cropY = Math.round(offsetY * srcHeight);
        int cropWidth = Math.round(scaleX * srcWidth);
        int cropHeight = Math.round(scaleY * srcHeight);
        int right = cropX + cropWidth;
        int bottom = cropY + cropHeight;
        if (cropRect.left != cropX || cropRect.top != cropY ||
                cropRect.right != right || cropRect.bottom != bottom) {
            deleteCroppedFile();
            cropRect.set(cropX, cropY, right, bottom);
            xText.setText(String.valueOf(cropX));
            yText.setText(String.valueOf(cropY));
            widthText.setText(String.valueOf(cropWidth));
            heightText.setText(String.valueOf(cropHeight));
        }
    }

    /**
     * Removes the last crop's file and forgets it, so the next call to next() encodes again.
     */
    private void deleteCroppedFile() {
        if (croppedInfo != null) {
            File croppedFile = new File(croppedInfo.filePath);
            croppedFile.delete();
            croppedInfo = null;
        }
    }

    @Override
    public void next(View v) {
        // Only the sizes are compared, not the offset. A 1920 by 1080 source and crop give 0 and
        // 0, so the source is previewed without encoding.
        int diffX = sourceInfo.getWidth() - cropRect.width();
        int diffY = sourceInfo.getHeight() - cropRect.height();
        if (diffX < 1 && diffY < 1) {
            // 未更改或误差较小，直接进入预览
            previewVideo(sourceInfo);
            return;
        }
        if (croppedInfo == null) {
            startCrop();
        } else {
            previewVideo(croppedInfo);
        }
    }

    /**
     * Creates the output file and builds the progress dialog once, with its cancel listener,
     * before handing cropRect to cutVideoArea.
     */
    private void startCrop() {
        File outputFile = createOutputFile(sourceInfo.fileSuffix);
        if (outputFile == null) {
            showMessage(getString(R.string.te_error_edit_fail));
            return;
        }
        if (progressDialog == null) {
            progressDialog = new XProgressDialog();
            progressDialog.setOnCancelListener(new AreaCancelListener(this));
        }
        // Cut!!
        cutVideoArea(sourceInfo, outputFile.getAbsolutePath(), cropRect,
                new AreaCutEditorListener(this, outputFile));
    }
}
