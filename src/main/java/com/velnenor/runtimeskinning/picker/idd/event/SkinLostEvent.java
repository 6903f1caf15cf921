package com.velnenor.runtimeskinning.picker.idd.event;

import android.support.annotation.NonNull;

import com.velnenor.runtimeskinning.picker.Constants;
import com.velnenor.runtimeskinning.picker.SkinManager;
import com.velnenor.runtimeskinning.picker.idd.IddEventQueue;
import com.velnenor.runtimeskinning.picker.idd.IddReporter;
import com.velnenor.runtimeskinning.picker.idd.data.IddPayload;
import com.velnenor.runtimeskinning.picker.idd.data.PackagePayload;
import com.velnenor.runtimeskinning.picker.idd.util.Clock;

import java.util.concurrent.TimeUnit;

/**
 * An IDD skin lost event.
 */
public class SkinLostEvent extends IddEvent {

    /**
     * The lost report waits 20 seconds, giving a PackageFullyRemovedEvent time to swap it for a
     * removed report.
     */
    private static final long DELAY_MS = TimeUnit.SECONDS.toMillis(20);

    /**
     * Creates an IDD skin lost event.
     *
     * @param clock       The clock.
     * @param packageName The skin package name.
     */
    public SkinLostEvent(Clock clock, String packageName) {
        super(clock, DELAY_MS, packageName);
    }

    @Override
    public void processEvent(@NonNull IddEventQueue eventQueue, @NonNull SkinManager skinManager,
                             @NonNull IddReporter iddReporter) {
        // Send the skin lost event
        IddPayload payload = new PackagePayload(Constants.IddAction.SKIN_LOST, getPackageName());
        // Sends only the package name, with structure version 1.0 and no timestamp or flags.
        iddReporter.sendReport(payload);
    }
}
