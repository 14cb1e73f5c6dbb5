/*
 * Converts a loaded video into a GIF at a chosen size and frame rate. When the media loads, one
 * spinner is filled with sizes derived from the source dimensions and another with three fixed
 * frame rates; their listeners store the selected positions here. next() starts a conversion when
 * no output exists, or previews the cached one. Any change of option deletes the cached output
 * through clearOutput, and the conversion's listener shows progress and fills outputInfo on
 * success.
 */
package com.x5.te.module.gif;

import android.view.SurfaceView;
import android.view.View;
import android.widget.Spinner;

import com.lansosdk.videoeditor.MediaInfo;
import com.x5.te.R;
import com.x5.te.module.VideoEditActivity;
import com.x5.te.module.gif.adapter.FpsAdapter;
import com.x5.te.module.gif.adapter.SizeAdapter;
import com.x5.te.module.gif.model.FpsOption;
import com.x5.te.module.gif.model.SizeOption;
import com.x5.widget.dialog.XProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoToGIFActivity extends VideoEditActivity {

    private MediaInfo sourceInfo;
    /**
     * Result of the last successful conversion, set by GifEditListener; null while no current
     * output exists.
     */
    MediaInfo outputInfo;
    /**
     * Created on the first conversion and reused by later ones, keeping the same cancel listener.
     */
    XProgressDialog progressDialog;

    private Spinner sizeSpinner;
    private SizeAdapter sizeAdapter;
    private Spinner fpsSpinner;
    private FpsAdapter fpsAdapter;

    /**
     * Spinner positions written by the selection listeners and read as adapter positions when a
     * conversion starts.
     */
    int sizeIndex;
    int fpsIndex;

    @Override
    protected void onMediaLoaded(MediaInfo info) {
        sourceInfo = info;
        setContentView(R.layout.activity_video_to_gif);

        sizeSpinner = (Spinner) findViewById(R.id.spinner_to_gif_size);
        sizeAdapter = new SizeAdapter(getBaseContext());
        sizeAdapter.setItems(buildSizeOptions(info));
        sizeSpinner.setAdapter(sizeAdapter);
        sizeSpinner.setOnItemSelectedListener(new SizeSelectListener(this));

        fpsSpinner = (Spinner) findViewById(R.id.spinner_to_gif_fps);
        fpsAdapter = new FpsAdapter(getBaseContext());
        fpsAdapter.setItems(buildFpsOptions());
        fpsSpinner.setAdapter(fpsAdapter);
        fpsSpinner.setOnItemSelectedListener(new FpsSelectListener(this));

        // reset selections
        fpsIndex = 0;
        // Both start at 0 to match each spinner's first entry.
        sizeIndex = 0;

        bindSurfaceView((SurfaceView) findViewById(R.id.surface_play), sourceInfo);
    }

    /**
     * Deletes the converted file and forgets it so that next() converts again; does nothing when
     * no output exists.
     */
    final void clearOutput() {
        if (outputInfo != null) {
            new File(outputInfo.filePath).delete();
            outputInfo = null;
        }
    }

    /**
     * Offers full size, three quarters, then half and a quarter while the shrunk width stays above
     * 100. For 1280x720 this gives 1280x720, 960x540, 640x360 and 320x180. For 180x120 the
     * three-quarter width 135 allows a half of 90x60, but 90 is not above 100, so the last option
     * is 100 wide and 120*100/180 = 66 high. For 120x90 the three-quarter width is 90, so only two
     * options appear.
     */
    private List<SizeOption> buildSizeOptions(MediaInfo videoInfo) {
        List<SizeOption> sizeOptions = new ArrayList<>();
        int width = videoInfo.getWidth();
        int height = videoInfo.getHeight();
        sizeOptions.add(new SizeOption(width, height));
        int threeQuarterWidth = width * 3 / 4;
        int threeQuarterHeight = height * 3 / 4;
        sizeOptions.add(new SizeOption(threeQuarterWidth, threeQuarterHeight));
        if (threeQuarterWidth > 100) {
            int halfWidth = width >> 1;
            sizeOptions.add(new SizeOption(halfWidth, height >> 1));
            if (halfWidth > 100) {
                sizeOptions.add(new SizeOption(width >> 2, height >> 2));
            } else {
                sizeOptions.add(new SizeOption(100, height * 100 / width));
            }
        }
        return sizeOptions;
    }

    /**
     * List order sets spinner positions, so fpsIndex 0 selects 20 fps and 2 selects 10 fps.
     */
    private List<FpsOption> buildFpsOptions() {
        List<FpsOption> fpsOptions = new ArrayList<>();
        fpsOptions.add(new FpsOption(getString(R.string.te_vtg_fps_high), 20));
        fpsOptions.add(new FpsOption(getString(R.string.te_vtg_fps_normal), 15));
        fpsOptions.add(new FpsOption(getString(R.string.te_vtg_fps_low), 10));
        return fpsOptions;
    }

    @Override
    public void next(View view) {
        if (outputInfo == null) {
            startConversion();
        } else {
            previewImage(outputInfo);
        }
    }

    private void startConversion() {
        File outputFile = createOutputFile("gif");
        // Without an output file the conversion is abandoned with an error message and no dialog
        // is shown.
        if (outputFile == null) {
            showMessage(getString(R.string.te_error_edit_fail));
            return;
        }

        if (progressDialog == null) {
            progressDialog = new XProgressDialog();
            progressDialog.setOnCancelListener(new GifCancelListener(this));
        }

        SizeOption sizeOption = sizeAdapter.getItem(sizeIndex);
        FpsOption fpsOption = fpsAdapter.getItem(fpsIndex);

        // The suggested bit rate for the chosen size is capped at the source's video bit rate; a
        // suggestion of 2000000 against a source of 1200000 uses 1200000.
        int bitRate = sizeOption.bitRate;
        if (bitRate > sourceInfo.vBitRate) {
            bitRate = sourceInfo.vBitRate;
        }

        convertToGif(
                sourceInfo,
                outputFile.getAbsolutePath(),
                bitRate,
                fpsOption.fps,
                sizeOption.width,
                sizeOption.height,
                new GifEditListener(this, outputFile));
    }

}
