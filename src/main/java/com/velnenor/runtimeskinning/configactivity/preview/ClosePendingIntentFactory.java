package com.velnenor.runtimeskinning.configactivity.preview;

import android.app.PendingIntent;

/**
 * Simple interface for creating a {@link android.app.PendingIntent} used for closing an {@code Activity}.
 */
public interface ClosePendingIntentFactory {
    /**
     * Create a {@link android.app.PendingIntent} for closing an {@code Activity}.
     * @return The {@link android.app.PendingIntent} for closing the {@code Activity}.
     */
    PendingIntent createCloseActivityPendingIntent();
}
