/*
 * Stand-in for the maker's GA/GTM helper library, which no registry serves: switches its logging.
 */
package com.velnenor.gagtmhelper;

import android.util.Log;

public class GaGtmLog {

    private static boolean sEnabled;

    public static void enable(boolean enabled) {
        sEnabled = enabled;
    }

    static void d(String message) {
        if (sEnabled) {
            Log.d("GaGtm", message);
        }
    }
}
