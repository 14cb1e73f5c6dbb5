/*
 * Immutable output size for GIF conversion with its label and a bit rate suggested by the media
 * library for that size. The two-argument constructor labels 640 and 360 as "640x360".
 */
package com.x5.te.module.gif.model;

import com.lansosdk.compat.CommonMediaUtil;

public class SizeOption {

    public final String label;
    public final int width;
    public final int height;
    public final int bitRate;

    public SizeOption(int width, int height) {
        this(width + "x" + height, width, height);
    }

    public SizeOption(String label, int width, int height) {
        this.label = label;
        this.width = width;
        this.height = height;
        bitRate = CommonMediaUtil.getSuggestBitRate(width, height);
    }

}
