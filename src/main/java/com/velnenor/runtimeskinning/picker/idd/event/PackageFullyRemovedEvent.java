package com.velnenor.runtimeskinning.picker.idd.event;

import android.support.annotation.NonNull;

import com.velnenor.runtimeskinning.picker.Constants;
import com.velnenor.runtimeskinning.picker.SkinManager;
import com.velnenor.runtimeskinning.picker.idd.IddEventQueue;
import com.velnenor.runtimeskinning.picker.idd.IddReporter;

/**
 * An IDD package removed event.
 */
public class PackageFullyRemovedEvent extends IddEvent {

    /**
     * Creates an IDD package removed event.
     *
     * @param packageName The skin package name.
     */
    public PackageFullyRemovedEvent(String packageName) {
        // Due at once; if no SKIN_LOST entry for the package is queued, processing does nothing.
        super(0, packageName);
    }

    @Override
    public void processEvent(@NonNull IddEventQueue eventQueue, @NonNull SkinManager skinManager,
                             @NonNull IddReporter iddReporter) {
        // Once a skin lost event for this package is found in the
        // event queue, it is replaced by a skin removed event.
        if (eventQueue.remove(Constants.IddAction.SKIN_LOST, getPackageName())) {
            // Because the pending lost event was removed, only a removed report is sent, and the
            // replacement is due at once.
            eventQueue.add(new SkinRemovedEvent(getPackageName()));
        }
    }
}
