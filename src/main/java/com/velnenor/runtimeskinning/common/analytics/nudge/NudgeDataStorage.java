package com.velnenor.runtimeskinning.common.analytics.nudge;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.support.annotation.NonNull;

import com.velnenor.runtimeskinning.common.Utils;

import java.util.concurrent.TimeUnit;

/**
 * Storage class that keeps track of the nudge data like shown time and count. Data is read from
 * shared preferences and cleared based on the situation.
 */
public class NudgeDataStorage {

    /**
     * Stores SystemClock.elapsedRealtime() in milliseconds. That clock restarts at boot, so a
     * value saved before a reboot can be later than the current time.
     */
    private static final String LAST_NUDGE_SHOWN_TIME_ERT = "last_nudge_shown_time_ert";

    private static final String NUDGE_COUNT = "nudge_count";

    private final SharedPreferences mSharedPreferences;

    NudgeDataStorage(@NonNull Context context) {
        mSharedPreferences = Utils.getPickerSharedPreferences(context);
    }

    public int getNudgeCount() {
        return mSharedPreferences.getInt(NUDGE_COUNT, 0);
    }

    /**
     * Setting the count also records the shown time, so both values always change together.
     */
    public void setNudgeCount(int nudgeCount) {
        mSharedPreferences.edit().putInt(NUDGE_COUNT, nudgeCount)
                .putLong(LAST_NUDGE_SHOWN_TIME_ERT,
                        SystemClock.elapsedRealtime()).apply();
    }

    /**
     * Calculates minutes passed since the nudge was last shown
     *
     * @return minutes since the nudge was last shown, or 0 if no shown time is stored
     */
    public long getMinutesSinceLastNudgeTime() {
        long currentTimeMillis = SystemClock.elapsedRealtime();
        long lastNudgeTimeMillis = mSharedPreferences.getLong(LAST_NUDGE_SHOWN_TIME_ERT, 0);
        // Returns 0 when no time is stored or the stored time is ahead of the clock after a
        // reboot. Example: stored 120000, now 300000, so 180000 ms gives 3 minutes. toMinutes
        // truncates, so 179999 ms gives 2.
        return (lastNudgeTimeMillis != 0 && lastNudgeTimeMillis <= currentTimeMillis)
                ? TimeUnit.MILLISECONDS.toMinutes(currentTimeMillis - lastNudgeTimeMillis) : 0;
    }

    public void clearLastNudgeTime() {
        mSharedPreferences.edit().remove(LAST_NUDGE_SHOWN_TIME_ERT).apply();
    }

    public void clearNudgeCount() {
        mSharedPreferences.edit().remove(NUDGE_COUNT).apply();
    }
}
