package com.velnenor.runtimeskinning.common.scheduling;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import java.util.List;

/**
 * Base class for scheduling managers. It is used to facilitate the work that is
 * common to scheduling management.
 *
 * Each manager can receive intents through {@link SchedulingManager#handleIntent(Intent)} and
 * states which system notifications it needs through
 * {@link SchedulingManager#requiresApplicationUpgradeReceiver()} and
 * {@link SchedulingManager#requiresTimeSetReceiver()}.
 */
public abstract class SchedulingManager {

    /**
     * Log tag shared within the scheduling package.
     */
    static final String TAG = "skin-picker/schedule";

    /**
     * Subclasses use this context, and it is also used to look up the JobScheduler on first use.
     */
    protected final Context mContext;
    protected JobScheduler mJobScheduler;

    protected SchedulingManager(@NonNull Context context) {
        mContext = context;
    }

    /**
     * Handles an intent addressed to this manager.
     *
     * @see SchedulingManager
     * @param intent containing an identifier for the manager of interest.
     */
    public abstract void handleIntent(@NonNull Intent intent);

    /**
     * Whether this manager requires to be notified when the application is upgraded.
     *
     * @return true if after an application update the job must be rescheduled.
     */
    public abstract boolean requiresApplicationUpgradeReceiver();


    /**
     * Whether this manager requires to be notified when the system time is set.
     *
     * @return true if after the system time is set the job must be rescheduled.
     */
    public abstract boolean requiresTimeSetReceiver();

    /**
     * Attempt to get a {@link JobInfo} object representing the scheduled job in JobScheduler
     * if any scheduled with such id.
     *
     * @return Null if no job is scheduled with the given id or the corresponding JobInfo.
     */
    protected JobInfo getScheduledJob(int jobId) {
        // getAllPendingJobs lists only jobs scheduled by this application, so the id only needs to
        // be unique within the app. The first match is returned, and an empty list gives null.
        List<JobInfo> jobsInfo = getJobScheduler().getAllPendingJobs();
        if (jobsInfo.size() > 0) {
            for (JobInfo jobInfo : jobsInfo) {
                if (jobInfo.getId() == jobId) {
                    return jobInfo;
                }
            }
        }

        return null;
    }

    /**
     * Looked up on the first call and cached in mJobScheduler for later calls.
     */
    public JobScheduler getJobScheduler() {
        if (mJobScheduler == null) {
            mJobScheduler = (JobScheduler)mContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        }
        return mJobScheduler;
    }
}
