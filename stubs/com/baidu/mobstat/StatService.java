// Stand-in for Baidu Mobile Statistics (com.baidu.mobstat), which no registry serves:
// the static calls the app makes. Nothing is recorded or sent.
package com.baidu.mobstat;

import android.content.Context;

import java.util.Map;

/**
 * Analytics calls; each does nothing.
 */
public class StatService {

    public static void setDebugOn(boolean debugOn) {
    }

    public static void setAppKey(String appKey) {
    }

    public static void setStartType(boolean autoStart) {
    }

    public static void autoTrace(Context context) {
    }

    public static void setAuthorizedState(Context context, boolean authorized) {
    }

    public static void onEvent(Context context, String eventId, String label, int count,
                               Map<String, String> attributes) {
    }
}
