package com.x5.service.stats;

import android.content.Context;

import com.baidu.mobstat.StatService;

import java.util.HashMap;
import java.util.Map;

/**
 * Report statistics information.
 */

public final class StatsReporter {

    /**
     * Report success event.
     */
    public static void reportSuccess(Context context, String eventId, String recordId) {
        // Each report sends one event with count 1 and a single attribute whose key and value are
        // both the outcome name.
        Map<String, String> m = new HashMap<>();
        m.put("SUCCESS", "SUCCESS");
        StatService.onEvent(context, eventId, recordId, 1, m);
    }

    /**
     * Report fail event.
     */
    public static void reportFail(Context context, String eventId, String recordId) {
        Map<String, String> m = new HashMap<>();
        m.put("FAIL", "FAIL");
        StatService.onEvent(context, eventId, recordId, 1, m);
    }

    /**
     * Report cancel event.
     */
    public static void reportCancel(Context context, String eventId, String recordId) {
        // The three reports share eventId and recordId; only this attribute tells them apart.
        Map<String, String> m = new HashMap<>();
        m.put("CANCEL", "CANCEL");
        StatService.onEvent(context, eventId, recordId, 1, m);
    }
}
