package com.velnenor.runtimeskinning.configactivity.util;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.velnenor.actionbar.ActionBarHelper;
import com.velnenor.runtimeskinning.common.Constants;
import com.velnenor.runtimeskinning.configactivity.R;

/**
 * This class is the base class for all activities of the configuration tool. The primary purpose
 * of this class is to provide a single point of consistency for the configuration tool.
 */
public abstract class SimpleFragmentActivity extends Activity implements FragmentManager.OnBackStackChangedListener {
    /**
     * The package observer.
     */
    private PackageObserver mObserver;

    /**
     * if the state has been saved.
     */
    private boolean mStateSaved;

    /**
     * The flags of the activity.
     */
    private int mFlags;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set the background of the ActionBar.
        ActionBar ab = getActionBar();
        if (ab != null) {
            // getActionBar() returns null when the theme has no action bar.
            ab.setBackgroundDrawable(ActionBarHelper.getActionBarBackground(ab.getThemedContext()));
        }

        // Taken once from the launching intent and used by onUpdateHomeAsUp for the life of the
        // activity.
        mFlags = getIntent().getFlags();
        mObserver = new PackageObserver(this) {
            @Override
            public void onPackageInstalled(String packageName) {
                // Nothing to do here
            }

            @Override
            public void onPackageRemoved(String packageName) {
                // Losing a required package cancels and closes the activity.
                SimpleFragmentActivity.this.setResult(RESULT_CANCELED);
                SimpleFragmentActivity.this.finish();
            }

            @Override
            public void onPackageMissing(String packageName) {
                // A package that is already absent is handled like one that was removed.
                onPackageRemoved(packageName);
            }
        };

        // Register listeners
        getFragmentManager().addOnBackStackChangedListener(this);
        // Started here and ended in onDestroy. addRequiredPackageName is only valid in between,
        // because mObserver is null outside that span.
        mObserver.startListening();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregister listeners.
        getFragmentManager().removeOnBackStackChangedListener(this);

        // Cleanup.
        BitmapCache.clear();
        // onDestroy also runs when the activity is recreated, so BitmapCache is cleared then too.
        mObserver.endListening();
        mObserver = null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Fullscreen applies only when the resource flag is on and a monkey test is running.
        if (getResources().getBoolean(R.bool.enable_monkey_full_screen_ui) && ActivityManager.isUserAMonkey()) {
            // hide the status bar while the monkey is running
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }

        // Refreshed on every start and on every back stack change.
        onUpdateHomeAsUp();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed;
        switch (item.getItemId()) {
            case android.R.id.home:
                FragmentManager manager = getFragmentManager();
                // Up pops one fragment level before it leaves the activity.
                if (manager.getBackStackEntryCount() > 0) {
                    manager.popBackStack();
                } else {
                    finish();
                }

                consumed = true;
                break;
            default:
                consumed = super.onOptionsItemSelected(item);
                break;
        }

        return consumed;
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // No longer stopped
        mStateSaved = false;
    }

    /**
     * The flag is set before super so it is already true while the state is saved. onPostResume
     * clears it.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // mark that this activity has been stopped
        mStateSaved = true;

        // save the state
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackStackChanged() {
        onUpdateHomeAsUp();
    }

    /**
     * Updates the home as up in the action bar.
     *
     * @see #isChild(int)
     */
    protected void onUpdateHomeAsUp() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            // Up is shown for a child launch or whenever a fragment is on the back stack.
            boolean active = isChild(mFlags) || getFragmentManager().getBackStackEntryCount() > 0;

            actionBar.setHomeButtonEnabled(active);
            actionBar.setDisplayHomeAsUpEnabled(active);
        }
    }

    /**
     * Add a required package to this activity. The activity finishes if the package is
     * removed or missing.
     *
     * @param packageName the package name.
     */
    protected void addRequiredPackageName(String packageName) {
        mObserver.addPackageName(packageName);
    }

    /**
     * Returns true if this activity has had its state saved, that is a pending commit of a
     * fragment transaction to this activity will fail.
     *
     * @return true if the state has been saved, or false otherwise.
     */
    protected boolean isStateSaved() {
        return mStateSaved;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Returns true if the activity was started as a child of another activity. In that case
     * the entry point is treated as
     * {@link com.velnenor.runtimeskinning.configactivity.Constants.EntryPoint#SETTINGS}.
     *
     * @param flags The flags of the activity.
     * @return true if this is a child intent.
     */
    protected boolean isChild(int flags) {
        // A launch is a child if NEW_TASK is clear, or if both PREVIOUS_IS_TOP and FORWARD_RESULT
        // are set. For example, flags of 0 give true, and NEW_TASK alone gives false.
        return (flags & Intent.FLAG_ACTIVITY_NEW_TASK) == 0 || ((((flags & Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP)
                == Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP)) && (flags & Intent.FLAG_ACTIVITY_FORWARD_RESULT)
                == Intent.FLAG_ACTIVITY_FORWARD_RESULT);
    }

    /**
     * Returns the entry point of this activity.
     * The entry point defines how an activity is launched.
     *
     * @return the entry point.
     */
    protected Constants.EntryPoint getEntryPoint() {
        Intent intent = getIntent();

        Constants.EntryPoint entryPoint = null;

        // Check if the intent has an explicit entry point.
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null && extras.containsKey(Constants.KEY_ENTRY_POINT)) {
                // An explicit extra always wins. Its value must be a Constants.EntryPoint, or the
                // cast throws ClassCastException.
                entryPoint = (Constants.EntryPoint) extras.getSerializable(Constants.KEY_ENTRY_POINT);
            }
        }

        // Find implicit entry point.
        if (entryPoint == null) {
            // The child check comes first, so a child launch that carries data is SETTINGS, not
            // NOTIFICATION.
            if (intent != null && isChild(intent.getFlags())) {
                entryPoint = Constants.EntryPoint.SETTINGS;
            } else if (intent != null && intent.getData() != null) {
                entryPoint = Constants.EntryPoint.NOTIFICATION;
            } else {
                // Also used when there is no intent at all.
                entryPoint = Constants.EntryPoint.HOME;
            }
        }

        return entryPoint;
    }
}
