package com.velnenor.runtimeskinning.picker.nudge;

import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PersistableBundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.velnenor.runtimeskinning.common.Constants;
import com.velnenor.runtimeskinning.common.Utils;
import com.velnenor.runtimeskinning.common.analytics.nudge.NudgeReporter;
import com.velnenor.runtimeskinning.common.scheduling.SchedulingManager;
import com.velnenor.runtimeskinning.common.util.NotificationHelper;
import com.velnenor.runtimeskinning.common.util.SettingsGlobalAbstraction;
import com.velnenor.runtimeskinning.picker.R;

import java.util.concurrent.TimeUnit;

/**
 * Class responsible for managing the nudge jobs to let user know that SkinPicker is available
 */
public class NudgeManager extends SchedulingManager {
    /**
     * Tag used when logging, shared with anything that uses the
     * same visual element to show the nudge.
     */
    static final String TAG = "skin-picker/nudge";

    /**
     * Action for showing the nudge.
     */
    public static final String ACTION_THEMES_NUDGE =
            "com.velnenor.runtimeskinning.THEME_NUDGE";

    /**
     * Action used for responding to "dismiss" user interaction of the nudge notification.
     */
    public static final String ACTION_DISMISS_THEMES_NUDGE =
            "com.velnenor.runtimeskinning.DISMISS_THEME_NUDGE";

    /**
     * Action used for responding to "snooze" user interaction of the nudge notification.
     */
    public static final String ACTION_SNOOZE_THEMES_NUDGE =
            "com.velnenor.runtimeskinning.SNOOZE_THEME_NUDGE";

    /**
     * Key for the {@link JobInfo#getExtras() extra} bundle content used to store
     * the time when this {@link JobInfo} was scheduled.
     */
    static final String SCHEDULED_TIME_MILLIS = "nudge_scheduled_at_millis";

    /**
     * Constant for an unset time.
     */
    public final static long UNSET_TIME = 0;

    private final long mMinLatency;
    private final long mDeadline;
    private final Clock mClock;
    private final SettingsGlobalAbstraction mSettingsGlobal;

    /**
     * Constructs a new NudgeManager
     *
     * @param context the Context of the application
     */
    public NudgeManager(@NonNull Context context) {
        super(context);
        // The default deadline already includes the minimum latency, so mDeadline is never below
        // mMinLatency here.
        mMinLatency = getDefaultMinLatency(context);
        mDeadline = getDefaultDeadline(context);
        mClock = getDefaultClock();
        mSettingsGlobal = new SettingsGlobalAbstraction(mContext);
    }

    /**
     * Constructs a new NudgeManager that uses a specific set of parameters.
     *
     * Only the Context must be valid, the following parameters may be {@code null} or -1,
     * in that case sensible alternatives are used:
     * <li> {@link #mMinLatency} minimal latency for nudge event, default used is
     * retrieved using {@link #getDefaultMinLatency(Context)}.
     * </li>
     * <li> {@link #mDeadline} maximal latency for nudge event, default used is
     * retrieved using {@link #getDefaultDeadline(Context)}.
     * </li>
     * <li> {@link #mClock} Time keeping system used for getting "current time", mainly
     * used when actively inserting {@link NudgeService nudge events} or
     * when checking if previous event needs to be rescheduled.
     * </li>
     * <li> {@link #mSettingsGlobal} Hook to Settings.Global for certain variables, for
     * instance whether the device is provisioned.
     * </li>
     *
     * @param context the Context of the application
     * @param minLatency minimal allowed latency for a nudge event
     * @param deadline maximal allowed latency for a nudge event
     * @param clock time keeping system
     * @param settingsGlobal hook to Settings.Global for certain variables.
     */
    public NudgeManager(@NonNull Context context,
            long minLatency, long deadline, Clock clock, SettingsGlobalAbstraction settingsGlobal) {
        super(context);

        // A -1 in either value resets both to the defaults. The other supplied value is ignored.
        if (minLatency == -1 || deadline == -1) {
            mMinLatency = getDefaultMinLatency(context);
            mDeadline = getDefaultDeadline(context);
        } else {
            mMinLatency = minLatency;
            mDeadline = deadline;

        }

        if (clock != null) {
            mClock = clock;
        } else {
            mClock = getDefaultClock();
        }

        if (settingsGlobal != null) {
            mSettingsGlobal = settingsGlobal;
        } else {
            mSettingsGlobal = new SettingsGlobalAbstraction(mContext);
        }
    }

    /**
     * Retrieves minimal latency for scheduling nudge event, as defined
     * in {@link R.integer#nudge_minimal_latency_s}.
     *
     * @param context the Context of the application
     * @return latency in milliseconds
     */
    private static long getDefaultMinLatency(@NonNull Context context) {
        return TimeUnit.SECONDS.toMillis(
                context.getResources().getInteger(R.integer.nudge_minimal_latency_s));
    }

    /**
     * Retrieves default maximum latency for scheduling nudge event, this is
     * the minimal latency plus the accepted deadline override, as defined in
     * {@link R.integer#nudge_deadline_override_s}.
     *
     * @param context the Context of the application
     * @return latency in milliseconds
     */
    private static long getDefaultDeadline(@NonNull Context context) {
        // Absolute deadline, not an offset from the minimum latency. For example, 3600 s minimum
        // and 600 s override give 4,200,000 ms.
        return getDefaultMinLatency(context) + TimeUnit.SECONDS
                .toMillis(context.getResources().getInteger(R.integer.nudge_deadline_override_s));
    }

    /**
     * Retrieves default clock to use to when checking job reschedules and
     * when queuing {@link NudgeService nudge events}.
     *
     * @return a default clock
     */
    private static Clock getDefaultClock() {
        return new Clock() {
            @Override
            public long currentTimeMillis() {
                return System.currentTimeMillis();
            }
        };
    }

    /**
     * Checks the show nudge shared preference.
     *
     * @return true if the nudge still needs to be shown, false otherwise.
     */
    @Override
    public boolean requiresApplicationUpgradeReceiver() {
        // "show_nudge" defaults to true, so receivers stay registered until something stores
        // false.
        return Utils.getPickerSharedPreferences(mContext)
                .getBoolean(Constants.Preferences.SHOULD_SHOW_THEMES_NUDGE, true);
    }

    @Override
    public boolean requiresTimeSetReceiver() {
        return Utils.getPickerSharedPreferences(mContext)
                .getBoolean(Constants.Preferences.SHOULD_SHOW_THEMES_NUDGE, true);
    }

    /**
     * {@inheritDoc}
     *
     * Never called on the main thread.
     */
    @Override
    public void handleIntent(@NonNull Intent intent) {
        SharedPreferences prefs = Utils.getPickerSharedPreferences(mContext);
        // Once "show_nudge" is false, every later intent just cancels the pending job.
        boolean userNeedsNudge =
                prefs.getBoolean(Constants.Preferences.SHOULD_SHOW_THEMES_NUDGE, true);
        JobInfo scheduledNudge = getScheduledNudge();
        if (userNeedsNudge) {
            handleNudgeEvents(intent, prefs, scheduledNudge);
        } else {
            // We dont need any nudges anymore. Cancel the pending nudge job.
            cancelNudge(scheduledNudge);
        }
    }

    /**
     * Get any {@link JobInfo} scheduled for showing nudge notification.
     *
     * @return JobInfo on its way to show the nudge, null if none active.
     */
    @Nullable
    @VisibleForTesting
    JobInfo getScheduledNudge() {
        return getScheduledJob(R.id.skin_picker_nudge_job_id);
    }

    /**
     * Helper method used to manage nudge event creation and removal.
     *
     * @param intent received intent, may not be {@code null}
     * @param prefs shared preferences used to store properties, may not be {@code null}
     * @param scheduledNudge pending nudge event, may be {@code null}
     */
    private void handleNudgeEvents(@NonNull Intent intent, @NonNull SharedPreferences prefs,
            JobInfo scheduledNudge) {
        boolean alreadyScheduled = scheduledNudge != null;
        NudgeReporter nudgeReporter = new NudgeReporter(mContext);
        // A null action throws NullPointerException here. Actions not listed are ignored.
        switch (intent.getAction()) {
            case Intent.ACTION_TIME_CHANGED: {
                // A time change only reschedules when the stored start time or deadline no longer
                // match the clock or configuration.
                if (alreadyScheduled) {
                    if (!isRescheduleRequired(scheduledNudge)) {
                        break;
                    }
                    cancelNudge(scheduledNudge);
                }
                scheduleNudge(mMinLatency, mDeadline);
                break;
            }
            case ACTION_DISMISS_THEMES_NUDGE:
                // User said NO, clear #show_nudge to stop repeated nudge requests,
                // the notification will also be removed ... nudge is done, well almost.
                nudgeReporter.reportNudgeDismissed();
                // Stored before cancelling so that later intents see false and take the cancel
                // path in handleIntent.
                prefs.edit().putBoolean(Constants.Preferences.SHOULD_SHOW_THEMES_NUDGE, false)
                        .apply();
                NotificationHelper.clearNotification(mContext, TAG);
                // Remove scheduled nudge
                cancelNudge(scheduledNudge);
                break;

            case ACTION_THEMES_NUDGE: {
                // Show the nudge and reschedule the job to the next interval.
                nudgeReporter.reportNudgeShown();
                // Shown before rescheduling, so the nudge keeps repeating every interval until it
                // is dismissed.
                showNudge(mContext);
                cancelNudge(scheduledNudge);
                scheduleNudge(mMinLatency, mDeadline);
                break;
            }

            case Intent.ACTION_MY_PACKAGE_REPLACED: {
                // Without a job, or with a stale one, a fresh job is scheduled. A valid existing
                // job is kept.
                if (alreadyScheduled && !isRescheduleRequired(scheduledNudge)) {
                    break;
                }
                cancelNudge(scheduledNudge);
                scheduleNudge(mMinLatency, mDeadline);
                break;
            }

            case ACTION_SNOOZE_THEMES_NUDGE: {
                if (mSettingsGlobal.isDeviceProvisioned()) {
                    // We don't report snoozes when OOBE / SUW is active
                    nudgeReporter.reportNudgeSnoozed();
                }
                // Snooze postpones by one full interval without showing anything.
                cancelNudge(scheduledNudge);
                scheduleNudge(mMinLatency, mDeadline);
                break;
            }

        }
    }

    /**
     * Helper method to show the nudge. That is: use {@link NotificationHelper}
     * to actually show the notification.
     *
     * @param context Custom application context to be used.
     */
    private void showNudge(@NonNull Context context) {

        // Setup listener for the "no" answer of the dialog
        Intent dismissIntent = new Intent(ACTION_DISMISS_THEMES_NUDGE);
        dismissIntent.setClass(context, NudgeReceiver.class);
        // Both PendingIntents use request code 0. Their different actions keep them distinct
        // instead of one replacing the other.
        PendingIntent pDismiss = PendingIntent.getBroadcast(context, 0, dismissIntent, 0);

        // Setup listener for the "later" answer of the dialog
        Intent idleSnoozeIntent = new Intent(ACTION_SNOOZE_THEMES_NUDGE);
        idleSnoozeIntent.setClass(context, NudgeReceiver.class);
        PendingIntent pSnooze = PendingIntent.getBroadcast(context, 0, idleSnoozeIntent, 0);

        // Do the actual show
        NotificationHelper.showThemesNudge(context, pDismiss, pSnooze, TAG);
    }

    /**
     * Cancels a nudge job.
     */
    private void cancelNudge(JobInfo nudgeJob) {
        if (nudgeJob != null) {
            // Cancels by the job's own id, which is the fixed nudge job id.
            getJobScheduler().cancel(nudgeJob.getId());
        }
    }

    /**
     * Schedules the nudge job, this method does not verify if device is provisioned
     * or that sharedpreferences has a set state about showing the nudge or not.
     *
     * @param onTimeMillis the offset from now that the nudge must trigger, given in milli seconds.
     * @return True if the nudge will fire on time, false otherwise.
     */
    private boolean scheduleNudge(long onTimeMillis, long deadlineMillis) {
        // Rejects latencies above the configured values. Callers here always pass mMinLatency and
        // mDeadline, so this check passes for them.
        if ((onTimeMillis > mMinLatency) || (deadlineMillis > mDeadline)) {
            return false;
        }
        ComponentName nudgeService = new ComponentName(
                Constants.SKIN_PICKER_PACKAGE_NAME,
                NudgeService.class.getName());

        // Keep scheduled time in extras
        final PersistableBundle extras = new PersistableBundle();
        // The scheduling time is stored so that isRescheduleRequired can later detect clock jumps.
        extras.putLong(SCHEDULED_TIME_MILLIS, mClock.currentTimeMillis());

        // Scheduling with the fixed job id replaces any pending job that has the same id.
        JobInfo.Builder nudgeJobBuilder = new JobInfo.Builder(R.id.skin_picker_nudge_job_id,
                nudgeService);
        // Persisting the job across reboots requires the RECEIVE_BOOT_COMPLETED permission.
        nudgeJobBuilder
                .setPersisted(true)
                .setMinimumLatency(onTimeMillis)
                .setOverrideDeadline(deadlineMillis)
                .setExtras(extras);

        int result = getJobScheduler().schedule(nudgeJobBuilder.build());
        return (result == JobScheduler.RESULT_SUCCESS);
    }

    /**
     * Compares the job's stored scheduled time and deadline with the current time
     * of the clock.
     *
     * @return {@code true} if previous nudge needs to be rescheduled or {@code false} otherwise.
     */
    private boolean isRescheduleRequired(@NonNull JobInfo scheduledNudge) {
        // A missing extra reads as 0, which makes the overdue test below true for any current
        // clock.
        long startedAt = scheduledNudge.getExtras().getLong(SCHEDULED_TIME_MILLIS);
        // This method should only be called if previous nudge is still alive
        long deadline = scheduledNudge.getMaxExecutionDelayMillis();

        // Reschedules when the configuration shrank, the clock went back before the scheduling
        // time, or the deadline passed. For example, started at 1000 with deadline 500 and now
        // 1600 gives 1500 < 1600, so it is true.
        return deadline > mDeadline || startedAt > mClock.currentTimeMillis() ||
                startedAt + deadline < mClock.currentTimeMillis();
    }

    /** Clock interface */
    public interface Clock {
        /**
         * @see System#currentTimeMillis()
         */
        long currentTimeMillis();
    }
}
