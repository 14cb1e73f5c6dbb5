/*
 * Lets the user flip and rotate a loaded video. The buttons only change the TextureView's scale
 * and rotation as a live preview, and next() reads that view state back to decide what to do. When
 * the combined transform amounts to no change, next() previews the source untouched. Otherwise it
 * renders once through rotateVideo and caches the result in editedInfo; any later flip or rotate
 * deletes that result, so the following next() renders again. The progress dialog is created on
 * the first render and reused afterwards.
 */
package com.x5.te.module.rotate;

import android.view.TextureView;
import android.view.View;

import com.lansosdk.videoeditor.MediaInfo;
import com.x5.te.R;
import com.x5.te.module.VideoEditActivity;
import com.x5.widget.dialog.XProgressDialog;

import java.io.File;

public class VideoRotateActivity extends VideoEditActivity {

    private TextureView texturePlayer;
    private MediaInfo sourceInfo;

    /**
     * Result of the last finished render for the current transform, set by RotateEditorListener;
     * null means next() must render.
     */
    MediaInfo editedInfo;

    XProgressDialog progressDialog;

    @Override
    protected void onMediaLoaded(MediaInfo info) {
        sourceInfo = info;
        setContentView(R.layout.activity_video_rotate);
        texturePlayer = (TextureView) findViewById(R.id.texture_play);
        bindTextureView(texturePlayer, sourceInfo);
    }

    public void flipHorizontal(View view) {
        float scaleX = texturePlayer.getScaleX();
        // A negative scale mirrors the preview, and flipping twice restores the sign, so the sign
        // alone tells next() whether a flip applies.
        texturePlayer.setScaleX(-scaleX);
        clearOutput();
    }

    public void flipVertical(View view) {
        float scaleY = texturePlayer.getScaleY();
        texturePlayer.setScaleY(-scaleY);
        clearOutput();
    }

    public void rotateLeft(View view) {
        float rotation = texturePlayer.getRotation();
        // Rotation accumulates without wrapping, so four left turns give -360; next() reduces it
        // modulo 360.
        texturePlayer.setRotation(rotation - 90);
        clearOutput();
    }

    public void rotateRight(View view) {
        float rotation = texturePlayer.getRotation();
        texturePlayer.setRotation(rotation + 90);
        clearOutput();
    }

    private void clearOutput() {
        if (editedInfo != null) {
            // Remove older edited version
            new File(editedInfo.filePath).delete();
            editedInfo = null;
        }
    }

    @Override
    public void next(View view) {
        boolean horizontal = texturePlayer.getScaleX() < 0;
        boolean vertical = texturePlayer.getScaleY() < 0;
        int rotation = (int) texturePlayer.getRotation();

        boolean notRotated = rotation % 360 == 0; // 0/360/-360/720...
        boolean rotated180 = Math.abs(rotation % 360) == 180; // 180/-180/540...

        // Flipping both axes equals a 180 degree rotation, so both flips plus 180 cancel out; for
        // example, flip horizontal, flip vertical and two right turns give rotation 180, and the
        // source is used.
        if ((!(horizontal || vertical) && notRotated) ||
                (horizontal && vertical && rotated180)) {
            // Use original video
            previewVideo(sourceInfo);
            return;
        }

        if (editedInfo == null) {
            startRotate(horizontal, vertical, rotation);
        } else {
            previewVideo(editedInfo);
        }
    }

    private void startRotate(boolean horizontal, boolean vertical, int rotation) {
        File outputFile = createOutputFile(sourceInfo.fileSuffix);
        if (outputFile == null) {
            showMessage(getString(R.string.te_error_edit_fail));
            return;
        }

        if (progressDialog == null) {
            progressDialog = new XProgressDialog();
            progressDialog.setOnCancelListener(new RotateCancelListener(this));
        }

        int flipMode = 0;
        int turns;

        // Both flips become 180 extra degrees with no flip; for example, rotation 90 becomes 270,
        // which the switch maps to turns -1.
        if (horizontal && vertical) {
            rotation = rotation + 180; // diagonal flip(180 clockwise rotate)
        } else if (horizontal) {
            flipMode = 1; // flip horizontal
        } else if (vertical) {
            flipMode = 2; // flip vertical
        }

        // Java % keeps the dividend's sign, so base is between -3 and 3. The switch maps it to
        // turns in {-1, 0, 1, 2}. For example, -270 gives -3, then turns=1. 270 gives turns=-1,
        // -450 gives -90 and turns=-1, and 540 gives 180 and turns=2.
        int base = (rotation % 360) / 90;
        // In every case turns times 90 equals rotation modulo 360, with turns kept between -1 and
        // 2.
        switch (base) {
            case -3:
                turns = 1;
                break;
            case -2:
                turns = 2; // 180 clockwise rotate
                break;
            case 3:
                turns = -1;
                break;
            default:
                turns = base;
                break;
        }

        rotateVideo(sourceInfo, outputFile.getAbsolutePath(), flipMode, turns,
                new RotateEditorListener(this, outputFile));
    }
}
