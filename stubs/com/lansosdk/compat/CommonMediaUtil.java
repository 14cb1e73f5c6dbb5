// Stand-in for the LanSo video editing SDK (com.lansosdk), which no registry serves:
// the bitrate suggestion that the app calls.
package com.lansosdk.compat;

/**
 * Media helpers.
 */
public class CommonMediaUtil {

    /**
     * A suggested encoder bitrate in bit/s: 3 bits per pixel of one frame, so 1280x720 gets about
     * 2.8 Mbit/s.
     */
    public static int getSuggestBitRate(int width, int height) {
        return width * height * 3;
    }
}
