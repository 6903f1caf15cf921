package com.velnenor.runtimeskinning.common.analytics;

import android.support.annotation.Nullable;
import android.util.Log;

/**
 * Util class which focuses on sending non fatal exceptions to the Skin Picker's analytics implementation, currently
 * Google Analytics. This will only send exceptions with logging levels at or above a certain threshold. The threshold
 * is read from the GTM variable ga_handled_exceptions_reporting_level.
 */
public class ExceptionLoggingUtil {

    private static final String GTM_HANDLED_EXCEPTION_REPORTING_LEVEL_VARIABLE =
            "ga_handled_exceptions_reporting_level";

    /**
     * By default when GTM isn't available or yet to have synced with the GTM servers, this will ensure that we don't
     * send any non-fatal exception. When nothing is available this will ensure that nothing is sent until GTM has
     * confirmed (retrieved) a valid ga_handled_exceptions_reporting_level value.
     */
    private static final long LOG_LEVEL_LOGGING_OFF = Long.MAX_VALUE;

    /**
     * Reported at Log.ERROR, the highest of these levels, so it passes any threshold that WARN or
     * VERBOSE passes.
     */
    public static void e(String tag, @Nullable String message, Throwable e) {
        // Log.ERROR
        wrapAndHandleThrowable(message, Log.ERROR, e);
    }

    public static void w(String tag, @Nullable String message, Throwable e) {
        // Log.WARN
        wrapAndHandleThrowable(message, Log.WARN, e);
    }

    public static void d(String tag, @Nullable String message, Throwable e) {
        // Log.DEBUG
        wrapAndHandleThrowable(message, Log.DEBUG, e);
    }

    /**
     * Log.VERBOSE is the lowest level here, so it is sent only when the GTM threshold is at or
     * below Log.VERBOSE.
     */
    public static void v(String tag, @Nullable String message, Throwable e) {
        // Log.VERBOSE
        wrapAndHandleThrowable(message, Log.VERBOSE, e);
    }

    /**
     * Does nothing if GaGtmWrapper.init has not been called yet, because getInstance returns null
     * until then.
     */
    private static void wrapAndHandleThrowable(@Nullable String message, int level, Throwable throwable) {
        GaGtmWrapper gaGtmWrapper = GaGtmWrapper.getInstance();
        if (gaGtmWrapper != null) {
            // With the default value of LOG_LEVEL_LOGGING_OFF nothing is reported until the
            // ga_handled_exceptions_reporting_level variable in GTM provides a lower threshold.
            long loggingLevel
                    = gaGtmWrapper.getLong(GTM_HANDLED_EXCEPTION_REPORTING_LEVEL_VARIABLE, LOG_LEVEL_LOGGING_OFF);

            // With the Android constants VERBOSE 2, WARN 5 and ERROR 6, a threshold of 5 sends e()
            // and w() but not v().
            if (level >= loggingLevel) {
                // A null or empty message uses the cause-only constructor, whose message becomes
                // the cause's toString() rather than an empty string.
                if (message == null || message.equals("")) {
                    gaGtmWrapper.pushThrowable(new HandleThrowable(throwable));
                    return;
                }

                gaGtmWrapper.pushThrowable(new HandleThrowable(message, throwable));
            }
        }
    }

    /**
     * The original throwable is kept as the cause, while this wrapper's own stack trace is taken
     * where it is created in wrapAndHandleThrowable.
     */
    private static class HandleThrowable extends Throwable {
        HandleThrowable(Throwable innerThrowable) {
            super(innerThrowable);
        }

        HandleThrowable(String message, Throwable innerThrowable) {
            super(message, innerThrowable);
        }
    }
}
