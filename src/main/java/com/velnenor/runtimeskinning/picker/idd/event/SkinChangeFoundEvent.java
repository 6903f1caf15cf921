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

import java.util.concurrent.TimeUnit;

/**
 * An IDD skin change found event.
 */
public class SkinChangeFoundEvent extends IddSkinEvent {

    /**
     * The found report waits 5 seconds so that an applied event queued in that window can suppress
     * it.
     */
    private static final long DELAY_MS = TimeUnit.SECONDS.toMillis(5);

    /**
     * Creates an IDD skin change found event.
     *
     * @param clock The clock
     * @param skin  The skin for the event.
     */
    public SkinChangeFoundEvent(Clock clock, Skin skin) {
        super(clock, DELAY_MS, skin);
    }

    @Override
    public void processEvent(@NonNull IddEventQueue eventQueue, @NonNull SkinManager skinManager,
                             @NonNull IddReporter iddReporter) {
        // Check if we applied the skin right away
        IddEvent skinAppliedEvent = eventQueue.get(Constants.IddAction.SKIN_APPLIED, getPackageName());
        // A queued applied event for the same package suppresses the change-found report; get
        // leaves that event in the queue.
        if (skinAppliedEvent == null) {
            iddReporter.sendReport(
                    new SkinPayload(Constants.IddAction.SKIN_CHANGE_FOUND, getPackageName(), SkinUtil.getInstallTime(
                            getSkin()), SkinUtil.getFlags(getSkin())));
        }
    }
}
