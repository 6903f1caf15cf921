package com.velnenor.runtimeskinning.common.util;

import android.content.Context;
import android.content.Intent;

/**
 * Starts the picker's own services.
 */
public class ServiceGuard {

    /**
     * Starts the service; the caller is in the foreground.
     */
    public static void startGuardedService(Context context, Intent service) {
        context.startService(service);
    }
}
