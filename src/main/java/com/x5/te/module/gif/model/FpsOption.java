/*
 * Immutable pairing of a display label with the frame rate it selects.
 */
package com.x5.te.module.gif.model;

public class FpsOption {
    public final String label;
    public final int fps;

    public FpsOption(String label, int fps) {
        this.label = label;
        this.fps = fps;
    }
}
