/*
 * Static methods that take a tag, an optional message and an exception; each body is empty, so a
 * call has no effect.
 */
package com.velnenor.runtimeskinning.configactivity.analytics;

import android.support.annotation.Nullable;

/**
 * Convenience methods for logging of exceptions.
 */
public class ExceptionLoggingUtil {

    public static void e(String tag, @Nullable String msg, Exception e) {
    }

    public static void w(String tag, @Nullable String msg, Exception e) {
    }

    public static void d(String tag, @Nullable String msg, Exception e) {
    }

    public static void v(String tag, @Nullable String msg, Exception e) {
    }
}
