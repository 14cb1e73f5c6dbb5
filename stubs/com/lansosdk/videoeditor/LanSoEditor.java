// Stand-in for the LanSo video editing SDK (com.lansosdk), which no registry serves:
// its start-up call.
package com.lansosdk.videoeditor;

import android.content.Context;

/**
 * SDK start-up.
 */
public class LanSoEditor {

    /**
     * Nothing to set up: the stand-in runs the system's ffmpeg and ffprobe for each job, so a
     * machine without them fails only the jobs.
     */
    public static void initSDK(Context context, String key) {
    }
}
