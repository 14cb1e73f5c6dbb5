/*
 * Immutable width and height pair with display text; the two-argument constructor labels it
 * "width:height", so 16 and 9 give "16:9".
 */
package com.x5.te.module.cut.model;

public class CutItem {
    public final int width;
    public final int height;
    public final String text;

    public CutItem(int width, int height) {
        this(width + ":" + height, width, height);
    }

    public CutItem(String text, int width, int height) {
        this.text = text;
        this.width = width;
        this.height = height;
    }
}
