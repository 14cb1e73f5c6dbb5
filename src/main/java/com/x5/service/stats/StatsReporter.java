/*
 * Sends one outcome event per call to the StatService statistics library, tagging it with a single
 * attribute whose key and value are both the outcome label: SUCCESS, FAIL or CANCEL. The event and
 * record ids pass through unchanged, and the numeric argument is always 1.
 */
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
        Map<String, String> attributes = new HashMap<>();
        attributes.put("SUCCESS", "SUCCESS");
        StatService.onEvent(context, eventId, recordId, 1, attributes);
    }

    /**
     * Report fail event.
     */
    public static void reportFail(Context context, String eventId, String recordId) {
        Map<String, String> attributes = new HashMap<>();
        attributes.put("FAIL", "FAIL");
        StatService.onEvent(context, eventId, recordId, 1, attributes);
    }

    /**
     * Report cancel event.
     */
    public static void reportCancel(Context context, String eventId, String recordId) {
        Map<String, String> attributes = new HashMap<>();
        attributes.put("CANCEL", "CANCEL");
        StatService.onEvent(context, eventId, recordId, 1, attributes);
    }
}
