package com.velnenor.runtimeskinning.configactivity.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.velnenor.runtimeskinning.common.Constants;

import java.util.HashSet;
import java.util.Set;

/**
 * May be used to observe certain applications' install/uninstall.
 */
public abstract class PackageObserver {

    private final Context mAppContext;

    /**
     * Registered without a Handler, so onReceive runs on the main thread.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // Package broadcasts carry a "package:<name>" data URI.
            String pkgName = UriUtil.getPackageName(intent.getData());
            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                // In observe-all mode every package is reported, registered or not.
                if (mObserveAll || mPackageNames.contains(pkgName)) {
                    onPackageInstalled(pkgName);
                }
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
                if (mObserveAll || mPackageNames.contains(pkgName)) {
                    // Don't report package modifications as removes.
                    boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
                    if (!replacing) {
                        onPackageRemoved(pkgName);
                    }
                }
            }
        }
    };

    private boolean mObserveAll;

    private final Set<String> mPackageNames = new HashSet<>();

    public PackageObserver(Context context) {
        if (context == null) {
            throw new IllegalArgumentException();
        }
        // The application context keeps the registered receiver from holding an Activity.
        mAppContext = context.getApplicationContext();
    }

    /**
     * Set toggle for if we should observe all applications.
     */
    public void setObserveAll(boolean isObserving) {
        mObserveAll = isObserving;
    }

    /**
     * @return Toggle for if we are observing all applications.
     */
    public boolean isObservingAll() {
        return mObserveAll;
    }

    /**
     * Adds a package to observe. If the package is not installed,
     * {@link #onPackageMissing(String)} is called.
     *
     * @param packageName the name of the package.
     */
    public void addPackageName(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            throw new IllegalArgumentException();
        }
        try {
            // Flags 0: this only checks that the package exists. A missing package is still added
            // below, so a later install gets reported.
            mAppContext.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            onPackageMissing(packageName);
        }
        mPackageNames.add(packageName);
    }

    /**
     * Stops observing the package.
     *
     * @param packageName the name of the package to remove.
     */
    public void removePackageName(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            throw new IllegalArgumentException();
        }
        mPackageNames.remove(packageName);
    }

    /**
     * Starts observing for application installs.
     */
    public void startListening() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package actions carry package: URIs, so without this scheme the filter matches nothing.
        intentFilter.addDataScheme(Constants.PACKAGE_SCHEME);
        mAppContext.registerReceiver(mReceiver, intentFilter);
    }

    /**
     * Call to end the observation of application installs.
     */
    public void endListening() {
        // Call only after startListening. Unregistering a receiver that isn't registered throws
        // IllegalArgumentException.
        mAppContext.unregisterReceiver(mReceiver);
    }

    /**
     * Called when a package added for observation is not installed.
     * Default implementation is a no-op.
     */
    public void onPackageMissing(String packageName) {

    }

    public abstract void onPackageInstalled(String packageName);

    public abstract void onPackageRemoved(String packageName);
}
