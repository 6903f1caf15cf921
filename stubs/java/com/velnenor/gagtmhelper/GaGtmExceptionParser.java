/*
 * Stand-in for the maker's GA/GTM helper library, which no registry serves: reports handled
 * exceptions as exception events once parsing is enabled.
 */
package com.velnenor.gagtmhelper;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class GaGtmExceptionParser {

    private static boolean sEnabled;

    public static void enableExceptionParsing(Context context) {
        sEnabled = true;
    }

    public static void generateCrash(Thread thread, Throwable throwable) {
        if (sEnabled) {
            Map<String, Object> event = new HashMap<>();
            event.put("event", "exception");
            event.put("exceptionThread", thread.getName());
            event.put("exceptionDescription", String.valueOf(throwable));
            event.put("exceptionFatal", false);
            GaGtmUtils.getInstance().push(event);
        }
    }
}
