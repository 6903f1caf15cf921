package com.velnenor.runtimeskinning.picker.util;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.FragmentManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.MenuItem;
import android.view.View;

import com.velnenor.actionbar.ActionBarHelper;
import com.velnenor.runtimeskinning.common.Constants;
import com.velnenor.runtimeskinning.common.Utils;
import com.velnenor.runtimeskinning.configactivity.util.BitmapCache;
import com.velnenor.runtimeskinning.picker.R;

import java.util.List;

/**
 * Activity base that tracks the fragment back stack, the saved state and removal of packages.
 */
public abstract class SimpleFragmentActivity extends Activity implements
        FragmentManager.OnBackStackChangedListener {

    private int mFlags;
    private boolean mStateSaved;
    private PackageObserver mObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFlags = getIntent().getFlags();

        // When launched with FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS, the flag is cleared again on this
        // activity's own app task, so that task still shows in recents. Only the task whose id
        // matches getTaskId() is changed.
        if ((mFlags & Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                == Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS) {

            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            if (am != null) {

                List<ActivityManager.AppTask> tasks = am.getAppTasks();
                if (tasks != null && !tasks.isEmpty()) {
                    int id = getTaskId();

                    for (ActivityManager.AppTask t : tasks) {
                        if (id == t.getTaskInfo().id) {
                            t.setExcludeFromRecents(false);
                            break;
                        }
                    }
                }
            }
        }

        // Opening any picker screen turns the nudge off for good: the preference is stored as
        // false and its scheduled job is cancelled, on every onCreate.
        disableNudge(getApplicationContext());

        ActionBar ab = getActionBar();
        if (ab != null) {
            ab.setBackgroundDrawable(ActionBarHelper.getActionBarBackground(ab.getThemedContext()));
        }

        // Removal or absence of the watched package ends this screen with RESULT_CANCELED.
        // Installs are ignored.
        mObserver = new PackageObserver(this) {
            @Override
            public void onPackageInstalled(String packageName) {
                // Nop
            }

            @Override
            public void onPackageRemoved(String packageName) {
                SimpleFragmentActivity.this.setResult(Activity.RESULT_CANCELED);
                SimpleFragmentActivity.this.finish();
            }

            @Override
            public void onPackageMissing(String packageName) {
                onPackageRemoved(packageName);
            }
        };

        // Registered here and removed in onDestroy; the same pairing applies to the package
        // observer.
        getFragmentManager().addOnBackStackChangedListener(this);
        mObserver.startListening();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        getFragmentManager().removeOnBackStackChangedListener(this);

        // Clears the shared BitmapCache each time any of these activities is destroyed.
        BitmapCache.clear();

        // mObserver is only created in onCreate, so this relies on onCreate having run.
        mObserver.endListening();
        mObserver = null;
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (getResources().getBoolean(R.bool.enable_monkey_full_screen_ui)) {
            if (ActivityManager.isUserAMonkey()) {
                // Hide the status bar during monkey tests.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        }

        // The back stack listener only reports changes, so the Home button state is set here for
        // the current stack.
        onUpdateHomeAsUp();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;

        switch (item.getItemId()) {
            case android.R.id.home:
                FragmentManager fm = getFragmentManager();

                // Up pops one fragment while the back stack has entries, and finishes the activity
                // once it is empty.
                if (fm.getBackStackEntryCount() > 0) {
                    fm.popBackStack();
                } else {
                    finish();
                }

                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // mStateSaved is true only between onSaveInstanceState and the next onPostResume.
        mStateSaved = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Set before super so anything reacting during the save already sees the saved state.
        mStateSaved = true;
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackStackChanged() {
        onUpdateHomeAsUp();
    }

    /**
     * Updates the state of the action bar's Home button because of changes in the Fragment's
     * back stack.
     */
    protected void onUpdateHomeAsUp() {
        ActionBar ab = getActionBar();
        if (ab != null) {
            // A child launch keeps Up enabled with an empty back stack, because Up then finishes
            // back to the caller.
            boolean enabled = isChild(mFlags) || getFragmentManager().getBackStackEntryCount() > 0;
            ab.setHomeButtonEnabled(enabled);
            ab.setDisplayHomeAsUpEnabled(enabled);
        }
    }

    /**
     * Checks if the activity state has been saved. Any fragment transactions
     * executed once the state has been saved will be lost so the result of this
     * method can provide good estimation if the caller should obtain a
     * transaction or not.
     * @return true if the state of the activity has been saved
     */
    protected boolean isStateSaved() {
        return mStateSaved;
    }

    /**
     * Checks if the intent flags indicates that this activity is a child
     * activity.
     * <p />
     * The activity counts as a child if FLAG_ACTIVITY_NEW_TASK is not set, or if
     * both FLAG_ACTIVITY_FORWARD_RESULT and FLAG_ACTIVITY_PREVIOUS_IS_TOP are set.
     * @param flags Intent flags
     * @return true if flags indicates that this activity is a child activity
     */
    protected boolean isChild(int flags) {
        // Example: NEW_TASK alone is not a child; NEW_TASK with FORWARD_RESULT and PREVIOUS_IS_TOP
        // is; any flags without NEW_TASK are.
        return ((Intent.FLAG_ACTIVITY_NEW_TASK & flags) == 0
                || ((Intent.FLAG_ACTIVITY_FORWARD_RESULT & flags) == Intent.FLAG_ACTIVITY_FORWARD_RESULT
                && (Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP & flags) == Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP));
    }

    /**
     * Resolves how this activity was launched given the current activity flags and
     * current intent.
     * @return the entry point the user took to get to this activity instance
     */
    protected Constants.EntryPoint getEntryPoint() {
        // An "entry_point" extra wins. Without one, or if it holds null, the order is child to
        // SETTINGS, then data URI to NOTIFICATION, else HOME, so the result is never null.
        Constants.EntryPoint result = null;
        Intent intent = getIntent();

        if (intent != null) {
            Bundle b = intent.getExtras();
            if (b != null && b.containsKey(Constants.KEY_ENTRY_POINT)) {
                result = (Constants.EntryPoint) b.getSerializable(Constants.KEY_ENTRY_POINT);
            }
        }

        if (result == null) {
            if (intent != null && isChild(intent.getFlags())) {
                result = Constants.EntryPoint.SETTINGS;
            } else if (intent != null && intent.getData() != null) {
                result = Constants.EntryPoint.NOTIFICATION;
            } else {
                result = Constants.EntryPoint.HOME;
            }
        }

        return result;
    }

    private void disableNudge(@NonNull Context applicationContext) {
        SharedPreferences prefs = Utils.getPickerSharedPreferences(applicationContext);
        prefs.edit().putBoolean(Constants.Preferences.SHOULD_SHOW_THEMES_NUDGE, false).apply();
        JobScheduler js = (JobScheduler) applicationContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        js.cancel(R.id.skin_picker_nudge_job_id);
    }
}
