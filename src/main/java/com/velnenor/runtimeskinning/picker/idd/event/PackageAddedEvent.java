package com.velnenor.runtimeskinning.picker.idd.event;

import android.support.annotation.NonNull;

import com.velnenor.runtimeskinning.picker.SkinManager;
import com.velnenor.runtimeskinning.picker.idd.IddEventQueue;
import com.velnenor.runtimeskinning.picker.idd.IddReporter;

/**
 * An IDD package event.
 */
public class PackageAddedEvent extends IddEvent {

    /**
     * Creates an IDD package event.
     *
     * @param packageName The skin package name.
     */
    public PackageAddedEvent(String packageName) {
        // Zero delay makes the event due as soon as it is queued.
        super(0, packageName);
    }

    /**
     * Processing neither sends a report nor changes the queue.
     */
    @Override
    public void processEvent(@NonNull IddEventQueue eventQueue, @NonNull SkinManager skinManager,
                             @NonNull IddReporter iddReporter) {
        // Nothing is reported for this event.
    }
}
