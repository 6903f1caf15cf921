/*
 * Tests the picker's nudge on a provisioned device. A time-change broadcast schedules a persisted
 * job. Running the job shows a notification, counts it and reschedules itself. Dismissing the
 * notification's action turns the nudge off, and deleting the notification snoozes it. A current
 * skin other than the default, or opening the picker, also turns the nudge off. Broadcasts and
 * notification intents reach the app through NudgeManagerService, which each test runs explicitly
 * after sending them.
 */
package com.velnenor.runtimeskinning.picker.nudge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Intent;
import android.provider.Settings;

import com.velnenor.gagtmhelper.GaGtmSystemSetting;
import com.velnenor.runtimeskinning.common.Utils;
import com.velnenor.runtimeskinning.core.SkinningCore;
import com.velnenor.runtimeskinning.picker.R;
import com.velnenor.runtimeskinning.picker.SkinPickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class NudgeTest {

    private SkinningCore mCore;
    private Application mApp;
    private JobScheduler mJobs;
    private NotificationManager mNotifications;

    @Before
    public void setUp() throws Exception {
        mCore = SkinningCore.install();
        mApp = (Application) mCore.getContext();
        mJobs = mApp.getSystemService(JobScheduler.class);
        mNotifications = mApp.getSystemService(NotificationManager.class);
        Settings.Global.putInt(mApp.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 1);
    }

    /** Delivers a broadcast as the platform does and runs the service NudgeReceiver starts. */
    private void deliver(Intent broadcast) throws Exception {
        // sendBroadcast only queues the intent. runStartedServices idles the main looper to
        // deliver it, then runs the service starts the receiver made.
        mApp.sendBroadcast(broadcast);
        mCore.runStartedServices(NudgeManagerService.class);
    }

    private JobInfo nudgeJob() {
        // Null when no job with this id is pending, which the tests that turn the nudge off rely
        // on.
        return mJobs.getPendingJob(R.id.skin_picker_nudge_job_id);
    }

    private Notification nudge() {
        // Null until the nudge is posted under this tag and id 1, and again after it is cancelled.
        return shadowOf(mNotifications).getNotification(NudgeManager.TAG, 1);
    }

    private void runJob() throws Exception {
        NudgeService job = Robolectric.buildService(NudgeService.class).create().get();
        // onStartJob is called directly with null parameters. idleUntil then runs the main looper
        // until both the notification and the rescheduled job exist, failing after 10 seconds.
        job.onStartJob(null);
        SkinningCore.idleUntil(() -> nudge() != null && nudgeJob() != null);
    }

    @Test
    public void timeSetSchedulesTheNudgeJob() throws Exception {
        deliver(new Intent(Intent.ACTION_TIME_CHANGED));

        JobInfo job = nudgeJob();
        assertEquals(new ComponentName(mApp, NudgeService.class), job.getService());
        // 3,600,000 ms is one hour. A maximum delay of 4,200,000 ms (70 minutes) leaves the
        // scheduler a 10-minute window.
        assertEquals(3600_000, job.getMinLatencyMillis());
        assertEquals(4200_000, job.getMaxExecutionDelayMillis());
        assertTrue(job.isPersisted());
    }

    @Test
    public void jobShowsTheNudgeCountsItAndReschedules() throws Exception {
        Settings.Global.putInt(mApp.getContentResolver(), GaGtmSystemSetting.SETTING, 1);
        runJob();

        assertNotNull(nudge().contentIntent);
        assertEquals(1, nudge().actions.length);
        // The count starts from the default 0, so one job run makes it 1.
        assertEquals(1, Utils.getPickerSharedPreferences(mApp).getInt("nudge_count", 0));
        assertNotNull(nudgeJob());
    }

    @Test
    public void dismissTurnsTheNudgeOff() throws Exception {
        runJob();

        // The notification has exactly one action. Sending its PendingIntent starts
        // NudgeManagerService, which the next line runs.
        nudge().actions[0].actionIntent.send();
        mCore.runStartedServices(NudgeManagerService.class);

        assertNull(nudge());
        assertNull(nudgeJob());
        assertFalse(Utils.getPickerSharedPreferences(mApp).getBoolean("show_nudge", true));
    }

    @Test
    public void snoozeReschedules() throws Exception {
        runJob();
        // Drops the job that runJob rescheduled, so any job found afterwards comes from the
        // snooze.
        mJobs.cancelAll();

        // deleteIntent is what the platform sends when the user clears the notification.
        nudge().deleteIntent.send();
        mCore.runStartedServices(NudgeManagerService.class);

        assertNotNull(nudgeJob());
        assertTrue(Utils.getPickerSharedPreferences(mApp).getBoolean("show_nudge", true));
    }

    @Test
    public void anotherSkinStopsTheNudge() throws Exception {
        // With EMBER current instead of no skin, the same broadcast schedules nothing and records
        // show_nudge as false.
        mCore.setCurrentSkin(SkinningCore.EMBER);

        deliver(new Intent(Intent.ACTION_TIME_CHANGED));

        assertNull(nudgeJob());
        assertFalse(Utils.getPickerSharedPreferences(mApp).getBoolean("show_nudge", true));
    }

    @Test
    public void openingThePickerTurnsTheNudgeOff() throws Exception {
        deliver(new Intent(Intent.ACTION_TIME_CHANGED));

        // setup() takes the picker through creation to visible. No service run is needed for the
        // nudge to be off afterwards.
        Robolectric.buildActivity(SkinPickerActivity.class).setup();

        assertNull(nudgeJob());
        assertFalse(Utils.getPickerSharedPreferences(mApp).getBoolean("show_nudge", true));
    }
}
