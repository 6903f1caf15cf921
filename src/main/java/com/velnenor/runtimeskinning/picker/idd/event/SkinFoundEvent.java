package com.velnenor.runtimeskinning.picker.idd.event;

import android.support.annotation.NonNull;

import com.velnenor.runtimeskinning.picker.Constants;
import com.velnenor.runtimeskinning.picker.SkinManager;
import com.velnenor.runtimeskinning.picker.idd.IddEventQueue;
import com.velnenor.runtimeskinning.picker.idd.IddReporter;
import com.velnenor.runtimeskinning.picker.idd.data.SkinPayload;
import com.velnenor.runtimeskinning.picker.idd.util.Clock;
import com.velnenor.runtimeskinning.picker.idd.util.SkinUtil;
import com.velnenor.runtimeskinning.picker.items.Skin;

/**
 * An IDD skin found event.
 */
public class SkinFoundEvent extends IddSkinEvent {

    /**
     * Creates an IDD skin found event.
     *
     * @param clock The clock
     * @param skin  The skin for the event.
     */
    public SkinFoundEvent(Clock clock, Skin skin) {
        // Zero delay: handled as soon as it is queued.
        super(clock, 0, skin);
    }

    @Override
    public void processEvent(@NonNull IddEventQueue eventQueue, @NonNull SkinManager skinManager,
                             @NonNull IddReporter iddReporter) {
        Skin skin = getSkin();
        long installTime = SkinUtil.getInstallTime(skin);

        // Skins installed up to now are queued as added,
        // otherwise the found payload is sent.
        if (installTime <= getClock().currentTimeMillis()) {
            // The added event reads the install time and flags again when it is processed.
            eventQueue.add(new SkinAddedEvent(skin));
        } else {
            iddReporter
                    .sendReport(new SkinPayload(Constants.IddAction.SKIN_FOUND, getPackageName(), installTime,
                            SkinUtil.getFlags(skin)));
        }
    }
}
