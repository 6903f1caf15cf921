/*
 * Reports the lifecycle of the nudge notification as GA events under category notification and
 * action nudge, keeping its show count and last-shown time in NudgeDataStorage. A show increments
 * the stored count and restarts the timer. A snooze reports the minutes since the last show and
 * clears the time. A dismissal reports the minutes and the count, then clears both. Events and
 * count updates happen only while analytics is enabled, but the clearing always happens.
 * getInstance is dereferenced without a null check, so GaGtmWrapper.init must have run.
 */
package com.velnenor.runtimeskinning.common.analytics.nudge;

import android.content.Context;
import android.support.annotation.NonNull;

import com.velnenor.runtimeskinning.common.analytics.GaGtmWrapper;

/**
 * Nudge reporter to send events to GA engine. Some data may also come from {@link NudgeDataStorage}.
 */

public class NudgeReporter {

    private static final String ACTION_NUDGE = "nudge";

    private static final String NOTIFICATION_CATEGORY = "notification";

    private static final String LABEL_NUDGE_DISMISSED_COUNT = "dismiss_nudge_count";

    private static final String LABEL_NUDGE_DISMISSED_TIME = "dismiss_nudge_minutes";

    private static final String LABEL_NUDGE_SNOOZED_TIME = "snooze_nudge_minutes";

    private static final String LABEL_SHOW_NUDGE = "show_nudge";

    private final NudgeDataStorage mNudgeDataStorage;

    public NudgeReporter(@NonNull Context context) {
        mNudgeDataStorage = new NudgeDataStorage(context);
    }

    public void reportNudgeShown() {
        GaGtmWrapper gaGtmWrapper = GaGtmWrapper.getInstance();
        if (gaGtmWrapper.isEnabled()) {
            // With a stored count of 2, this stores 3 with the current elapsed realtime and
            // reports 3.
            int nudgeCount = mNudgeDataStorage.getNudgeCount() + 1;
            mNudgeDataStorage.setNudgeCount(nudgeCount);
            gaGtmWrapper.pushEvent(NOTIFICATION_CATEGORY, ACTION_NUDGE, LABEL_SHOW_NUDGE,
                    nudgeCount);
        }
    }

    public void reportNudgeSnoozed() {
        GaGtmWrapper gaGtmWrapper = GaGtmWrapper.getInstance();
        if (gaGtmWrapper.isEnabled()) {
            long nudgeVisibleMinutes = mNudgeDataStorage.getMinutesSinceLastNudgeTime();
            gaGtmWrapper.pushEvent(NOTIFICATION_CATEGORY, ACTION_NUDGE,
                    LABEL_NUDGE_SNOOZED_TIME, nudgeVisibleMinutes);
        }
        // Cleared even when disabled, so a later snooze or dismissal reports 0 minutes unless the
        // nudge is shown again first.
        mNudgeDataStorage.clearLastNudgeTime();
    }

    public void reportNudgeDismissed() {
        GaGtmWrapper gaGtmWrapper = GaGtmWrapper.getInstance();
        if (gaGtmWrapper.isEnabled()) {
            long nudgeVisibleMinutes = mNudgeDataStorage.getMinutesSinceLastNudgeTime();
            gaGtmWrapper.pushEvent(NOTIFICATION_CATEGORY, ACTION_NUDGE,
                    LABEL_NUDGE_DISMISSED_TIME, nudgeVisibleMinutes);

            gaGtmWrapper.pushEvent(NOTIFICATION_CATEGORY, ACTION_NUDGE,
                    LABEL_NUDGE_DISMISSED_COUNT, mNudgeDataStorage.getNudgeCount());
        }

        mNudgeDataStorage.clearLastNudgeTime();
        // Resetting the count means the next show reports 1.
        mNudgeDataStorage.clearNudgeCount();
    }
}
