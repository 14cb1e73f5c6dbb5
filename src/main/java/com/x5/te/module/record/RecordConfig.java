package com.x5.te.module.record;

import android.content.Context;
import android.hardware.Camera;
import android.util.DisplayMetrics;

import java.util.Collections;
import java.util.List;

/**
 * 录制配置
 */
public class RecordConfig {

    /**
     * The activity sets outputPath and muted for each recording.
     */
    public String outputPath;
    public int width;
    public int height;
    public int densityDpi;

    public int bitRate;
    public int frameRate;
    public boolean muted;


    public RecordConfig(Context context) {

        Camera.Size size = chooseVideoSize(context);
        if (size != null) {
            // The size is always portrait, with the shorter side as width. For example, 1920x1080
            // gives width 1080 and height 1920.
            if (size.width > size.height) {
                width = size.height;
                height = size.width;
            } else {
                width = size.width;
                height = size.height;
            }
        } else {
            // 720x1280 is used when the camera cannot be opened or no size matches.
            width = 720;
            height = 1280;
        }


        // Bitrate follows width. 1080 or more gives 8 MiB/s (8388608), below 720 gives 1 MiB/s,
        // and anything else gives 4 MiB/s.
        if (width >= 1080) {
            bitRate = 8 * 1024 * 1024;
        } else if (width < 720) {
            bitRate = 1024 * 1024;
        } else {
            bitRate = 4 * 1024 * 1024;
        }

        frameRate = 30;
        muted = false;
    }

    public boolean isValid() {
        // densityDpi is set before the camera is opened, so only a size or bitrate can be missing.
        return width > 0 && height > 0 && bitRate > 0 && densityDpi > 0;
    }

    /**
     * 获取指定分辨率的视频尺寸
     *
     * @param context the application context
     * @return Best match display size for current device
     */
    private Camera.Size chooseVideoSize(Context context) {
        // The density is set whether or not the camera opens or lists video sizes, so the
        // 720x1280 fallback can record too.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        densityDpi = metrics.densityDpi;
        Camera camera;
        try {
            // The camera is opened only to read its supported video sizes. It is released at once,
            // and a failed open returns null.
            camera = Camera.open();
        } catch (RuntimeException e) {
            return null;
        }
        // A device with no back-facing camera opens none.
        if (camera == null) {
            return null;
        }
        List<Camera.Size> supportedVideoSizes = camera.getParameters().getSupportedVideoSizes();
        if (supportedVideoSizes == null) {
            camera.release();
            return null;
        }
        camera.release();
        // Sorting by largest width first makes the first match below the largest allowed size.
        Collections.sort(supportedVideoSizes, new CameraSizeComparator(this));

        int displayWidth = metrics.widthPixels;
        int displayHeight = metrics.heightPixels;
        // The exact display ratio is tried first, then 9:16. On a 1080x1920 display, 1920x1080
        // matches because 1920*1080 equals 1080*1920 and 1080 is at most 1080.
        Camera.Size size = findMatchingSize(supportedVideoSizes, displayWidth, displayHeight, displayWidth);
        if (size == null) {
            size = findMatchingSize(supportedVideoSizes, 9, 16, displayWidth);
        }
        return size;
    }

    /**
     * @param sizes             Camera Size
     * @param widthRatio        屏幕宽高比值
     * @param heightRatio       屏幕宽高比值
     * @param maxShortSide 短边允许的最大长度
     */
    private Camera.Size findMatchingSize(List<Camera.Size> sizes, int widthRatio, int heightRatio, int maxShortSide) {
        Camera.Size match = null;
        for (Camera.Size size : sizes) {
            if (size.width > size.height) {
                //横屏
                if (size.width * widthRatio == size.height * heightRatio && size.height <= maxShortSide) {
                    match = size;
                    break;
                }
            } else {
                //竖屏
                if (size.width * heightRatio == size.height * widthRatio && size.width <= maxShortSide) {
                    match = size;
                    break;
                }
            }
        }
        return match;
    }

}
