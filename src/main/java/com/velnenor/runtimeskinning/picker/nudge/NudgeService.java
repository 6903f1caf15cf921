package com.velnenor.runtimeskinning.picker.nudge;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.velnenor.runtimeskinning.common.util.SettingsGlobalAbstraction;

/**
 * Responsible for showing nudge notification on the screen using {@link NudgeManager}.
 */
public class NudgeService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        new NudgeService.JobTask(this).execute(params);
        // true tells JobScheduler the work continues on the AsyncTask until jobFinished is called.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // A stopped job is dropped. The next scheduling trigger creates a new one.
        return false; // Reschedule not supported.
    }

    /**
     * Inner class that handles posting of nudge events by starting
     * {@link NudgeManager#handleIntent(Intent)} for an {@link Intent} of
     * type {@link NudgeManager#ACTION_THEMES_NUDGE}, or
     * {@link NudgeManager#ACTION_SNOOZE_THEMES_NUDGE} if the device is not provisioned.
     */
    private static class JobTask extends AsyncTask<JobParameters, Void, JobParameters> {

        private final JobService mJobService;

        public JobTask(JobService jobService) {
            mJobService = jobService;
        }

        @Override
        protected JobParameters doInBackground(JobParameters... jobParams) {
            Context applicationContext = mJobService.getApplicationContext();
            Intent nudgeIntent;
            // Before provisioning completes, a snooze is sent instead, which reschedules the job
            // without showing or reporting anything.
            if (new SettingsGlobalAbstraction(applicationContext).isDeviceProvisioned()) {
                nudgeIntent = new Intent(NudgeManager.ACTION_THEMES_NUDGE);
            } else {
                nudgeIntent = new Intent(NudgeManager.ACTION_SNOOZE_THEMES_NUDGE);
            }

            NudgeManager pickerNudgeManager = new NudgeManager(applicationContext);
            pickerNudgeManager.handleIntent(nudgeIntent);

            // execute is always given exactly one JobParameters, which is handed to onPostExecute.
            return jobParams[0];
        }

        @Override
        protected void onPostExecute(JobParameters jobParameters) {
            // false because NudgeManager has already scheduled the next job itself.
            mJobService.jobFinished(jobParameters, false);
        }
    }
}
