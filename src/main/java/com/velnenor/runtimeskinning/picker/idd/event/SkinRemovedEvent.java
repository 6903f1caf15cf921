/*
 * Immediate event that sends one SKIN_REMOVED report carrying the package name.
 * PackageFullyRemovedEvent adds it after taking a queued SKIN_LOST event for the same package out
 * of the queue.
 */
package com.velnenor.runtimeskinning.picker.idd.event;

import android.support.annotation.NonNull;

import com.velnenor.runtimeskinning.picker.Constants;
import com.velnenor.runtimeskinning.picker.SkinManager;
import com.velnenor.runtimeskinning.picker.idd.IddEventQueue;
import com.velnenor.runtimeskinning.picker.idd.IddReporter;
import com.velnenor.runtimeskinning.picker.idd.data.IddPayload;
import com.velnenor.runtimeskinning.picker.idd.data.PackagePayload;

/**
 * An IDD skin removed event.
 */
public class SkinRemovedEvent extends IddEvent {

    /**
     * Creates an IDD skin removed event.
     *
     * @param packageName The skin package name.
     */
    public SkinRemovedEvent(String packageName) {
        // Delay 0 sets trigger time 0, so getDelay returns 0.
        super(0, packageName);
    }

    @Override
    public void processEvent(@NonNull IddEventQueue eventQueue, @NonNull SkinManager skinManager,
                             @NonNull IddReporter iddReporter) {
        // A PackagePayload holds structure version "1.0", the type and the package name, with no
        // timestamp or flags.
        IddPayload payload = new PackagePayload(Constants.IddAction.SKIN_REMOVED, getPackageName());
        iddReporter.sendReport(payload);
    }
}
