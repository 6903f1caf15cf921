/*
 * Immediate event that reports a newly added skin: it sends one SKIN_ADDED payload built from the
 * skin's package name, install time and flags. SkinFoundEvent queues it when the skin's install
 * time is not later than the clock's current time.
 */
package com.velnenor.runtimeskinning.picker.idd.event;

import android.support.annotation.NonNull;

import com.velnenor.runtimeskinning.picker.Constants;
import com.velnenor.runtimeskinning.picker.SkinManager;
import com.velnenor.runtimeskinning.picker.idd.IddEventQueue;
import com.velnenor.runtimeskinning.picker.idd.IddReporter;
import com.velnenor.runtimeskinning.picker.idd.data.SkinPayload;
import com.velnenor.runtimeskinning.picker.idd.util.SkinUtil;
import com.velnenor.runtimeskinning.picker.items.Skin;

/**
 * An IDD skin added event.
 */
public class SkinAddedEvent extends IddSkinEvent {

    /**
     * Creates an IDD skin added event.
     *
     * @param skin The skin for the event.
     */
    public SkinAddedEvent(@NonNull Skin skin) {
        // A delay of 0 gives a trigger time of 0, so getDelay returns 0 and compareTo orders it
        // ahead of events with a later trigger.
        super(0, skin);
    }

    @Override
    public void processEvent(@NonNull IddEventQueue eventQueue, @NonNull SkinManager skinManager,
                             @NonNull IddReporter iddReporter) {
        // Neither the queue nor the skin manager is used; the payload carries structure version
        // "1.1".
        iddReporter.sendReport(
                new SkinPayload(Constants.IddAction.SKIN_ADDED, getPackageName(), SkinUtil.getInstallTime(getSkin()),
                        SkinUtil.getFlags(getSkin())));
    }
}
