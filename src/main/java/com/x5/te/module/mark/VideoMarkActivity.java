/*
 * Places a chosen image mark over a video and renders it into a new file. A mark is picked on
 * another screen, decoded and shown on a MarkView over the playing surface. The on-screen video
 * rectangle, centred in the surface's parent, links screen coordinates to source pixels:
 * computeMarkRegion scales the mark's rectangle by it before markVideo runs. Moving or replacing
 * the mark deletes the cached output, and next() previews the source, converts, or previews the
 * result.
 */
package com.x5.te.module.mark;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;

import com.lansosdk.videoeditor.MediaInfo;
import com.x5.library.util.ToastUtil;
import com.x5.te.R;
import com.x5.te.base.database.Mark;
import com.x5.te.module.VideoEditActivity;
import com.x5.widget.dialog.XProgressDialog;
import com.x5.widget.image.MarkView;

import java.io.File;

public class VideoMarkActivity extends VideoEditActivity {

    private MediaInfo sourceInfo;
    MediaInfo outputInfo;
    /**
     * Created on the first conversion and reused afterwards with the same cancel listener.
     */
    XProgressDialog progressDialog;

    private MarkView markView;
    /**
     * Null until a mark has been applied; next() then previews the source unchanged.
     */
    private Mark mark = null;
    private Bitmap markBitmap;
    /**
     * Screen rectangle of the displayed video, updated on each size change and built on demand by
     * getVideoRect.
     */
    private RectF videoRect;

    @Override
    protected void onMediaLoaded(MediaInfo info) {
        sourceInfo = info;
        setContentView(R.layout.activity_video_mark);
        markView = (MarkView) findViewById(R.id.mv_mark);
        markView.setMarkListener(new MarkChangeListener(this));
        bindSurfaceView((SurfaceView) findViewById(R.id.surface_play), sourceInfo);
    }

    @Override
    protected void onVideoSizeChanged(View videoSurface, int width, int height) {
        super.onVideoSizeChanged(videoSurface, width, height);
        layoutVideoRect(videoSurface, width, height);
    }

    /**
     * Centres the video inside the surface's parent. With a 1080x1920 parent and a 1080x608 video,
     * offsetX is 0 and offsetY is (1920-608)>>1 = 656, giving (0, 656, 1080, 1264).
     */
    private void layoutVideoRect(View videoSurface, int width, int height) {
        View parent = (View) videoSurface.getParent();
        int parentWidth = parent.getWidth();
        int parentHeight = parent.getHeight();
        int offsetX = (parentWidth - width) >> 1;
        int offsetY = (parentHeight - height) >> 1;

        if (videoRect == null) {
            videoRect = new RectF(
                    offsetX,
                    offsetY,
                    offsetX + width,
                    offsetY + height
            );
        } else {
            videoRect.set(
                    offsetX,
                    offsetY,
                    offsetX + width,
                    offsetY + height
            );
        }
    }

    /**
     * When no size change has arrived yet, the rectangle is built from the surface's current size.
     */
    private RectF getVideoRect() {
        if (videoRect == null) {
            View videoSurface = findViewById(R.id.surface_play);
            layoutVideoRect(videoSurface, videoSurface.getWidth(), videoSurface.getHeight());
        }
        return videoRect;
    }

    public void add(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("action", "Mark_Manager");
        // The same request code is matched in onActivityResult to pick up the chosen mark.
        navigateForResult("Setting", 65285, bundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 65285 && resultCode == RESULT_OK) {
            Mark markResult = data.getParcelableExtra("result_data");
            // Choosing the mark already applied keeps the current overlay and output.
            if (markResult != null && !markResult.equals(mark)) {
                applyMark(markResult);
            }
        }
    }

    /**
     * A file that cannot be decoded only shows a toast and leaves the current mark, bitmap and
     * output in place. Otherwise the output is cleared and the new bitmap is handed to the view
     * before the previous one is recycled.
     */
    private void applyMark(Mark mark) {
        Bitmap markBmp = null;
        try {
            markBmp = BitmapFactory.decodeFile(mark.getDisplayPath());
        } catch (Exception e) {
        }
        if (markBmp == null) {
            ToastUtil.show(getBaseContext(), R.string.mark_load_fail);
            return;
        }
        clearOutput();
        this.mark = mark;
        markView.mark(getVideoRect(), markBmp);
        if (markBitmap != null) {
            markBitmap.recycle();
        }
        markBitmap = markBmp;
    }

    final void clearOutput() {
        if (outputInfo != null) {
            new File(outputInfo.filePath).delete();
            outputInfo = null;
        }
    }

    @Override
    public void next(View view) {
        if (mark == null) {
            previewVideo(sourceInfo);
        } else if (outputInfo == null) {
            startConversion();
        } else {
            previewVideo(outputInfo);
        }
    }

    private void startConversion() {
        // The output keeps the source's file suffix.
        File outputFile = createOutputFile(sourceInfo.fileSuffix);
        if (outputFile == null) {
            showMessage(getString(R.string.te_error_edit_fail));
            return;
        }

        if (progressDialog == null) {
            progressDialog = new XProgressDialog();
            progressDialog.setOnCancelListener(new MarkCancelListener(this));
        }

        // The overlay is rendered from the mark's filePath, while the on-screen preview was
        // decoded from its display path.
        markVideo(sourceInfo,
                outputFile.getAbsolutePath(),
                mark.filePath,
                computeMarkRegion(),
                new MarkEditListener(this, outputFile));
    }

    /**
     * Maps the mark from screen space to source pixels by the ratio of source size to on-screen
     * video size. With videoRect (0, 656, 1080, 1264), a 1920x1080 source, and a mark at left 540,
     * top 808, 216 wide and 152 high, the offsets are 540 and 152. That gives left 540*1920/1080 =
     * 960, top 152*1080/608 = 270, width 384 and height 270.
     */
    private Rect computeMarkRegion() {
        RectF markRect = markView.getMarkRect();
        float offsetX = markRect.left - videoRect.left;
        float offsetY = markRect.top - videoRect.top;
        float matchW = videoRect.width();
        float matchH = videoRect.height();

        int videoW = sourceInfo.getWidth();
        int videoH = sourceInfo.getHeight();

        int dstW = (int) (videoW * markRect.width() / matchW);
        int dstH = (int) (videoH * markRect.height() / matchH);
        int left = (int) (offsetX * videoW / matchW);
        int top = (int) (offsetY * videoH / matchH);

        return new Rect(left, top, dstW, dstH);
    }
}
