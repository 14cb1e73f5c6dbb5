// Stand-in for the LanSo video editing SDK (com.lansosdk), which no registry serves:
// the file size helpers that the app calls.
package com.lansosdk.compat;

import java.io.File;

/**
 * File sizes in MB (1024 * 1024 bytes), rounded to two decimals.
 */
public class CommonFileUtil {

    /**
     * The size of the file at the path; 0 for a missing file.
     */
    public static float fileSizeMB(String path) {
        return sizeMB(new File(path).length());
    }

    public static float sizeMB(long bytes) {
        return Math.round(bytes * 100f / (1024 * 1024)) / 100f;
    }
}
