/*
 * Tag Manager backend that GaGtmWrapper delegates to: it pushes events and throwables, and looks
 * up container values as longs or booleans.
 */
package com.velnenor.runtimeskinning.common.analytics;

import android.support.annotation.NonNull;

public interface GaTagManager {

    void pushEvent(@NonNull String category, @NonNull String action, @NonNull String label,
                   long value);

    long getLong(@NonNull String name);

    long getLong(@NonNull String name, long fallback);

    boolean getBoolean(@NonNull String name);

    void pushThrowable(@NonNull Throwable throwable);
}
