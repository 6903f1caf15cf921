package com.velnenor.runtimeskinning.picker.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.velnenor.runtimeskinning.common.Constants;
import com.velnenor.runtimeskinning.configactivity.util.UriUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * A class that performs callbacks on the appearance and disappearance of packages.
 */
public abstract class PackageObserver {

    private boolean mObserveAll;

    private final Context mAppContext;

    /**
     * Callbacks only fire for names in mPackageNames, or for every package when mObserveAll is
     * set.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String packageName = UriUtil.getPackageName(intent.getData());

            // ACTION_PACKAGE_ADDED is not filtered on EXTRA_REPLACING, so an update also reports
            // onPackageInstalled.
            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                if (mObserveAll || mPackageNames.contains(packageName)) {
                    onPackageInstalled(packageName);
                }
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())
                    && (mObserveAll || mPackageNames.contains(packageName))) {

                // During an update the removal is skipped, so an update yields only the installed
                // callback.
                if (!intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                    onPackageRemoved(packageName);
                }
            }
        }
    };

    private final Set<String> mPackageNames = new HashSet<>();

    /**
     * @param context
     *            the context to get hold of the application context from.
     */
    public PackageObserver(Context context) {
        if (context == null) {
            throw new IllegalArgumentException();
        }
        // The application context is kept so the registered receiver does not hold on to an
        // activity.
        mAppContext = context.getApplicationContext();
    }

    /**
     * @param observeAll
     *            whether or not to observe all packages.
     */
    public void setObserveAll(boolean observeAll) {
        this.mObserveAll = observeAll;
    }

    /**
     * @return true or false whether or not all packages are observed.
     */
    public boolean isObservingAll() {
        return mObserveAll;
    }

    /**
     * @param name
     *            the full package name to observe.
     * @throws IllegalArgumentException if the package name is null or empty.
     */
    public void addPackageName(String name) {
        if (TextUtils.isEmpty(name)) {
            throw new IllegalArgumentException();
        }

        try {
            PackageManager packageManager = mAppContext.getPackageManager();
            // Only used to check that the package is installed. A missing package is reported but
            // is still added below, so its later install is observed.
            packageManager.getPackageInfo(name, 0);
        } catch (PackageManager.NameNotFoundException e) {
            onPackageMissing(name);
        }

        // Adding a name that is already observed has no effect, since the set ignores duplicates.
        mPackageNames.add(name);
    }

    /**
     * @param name
     *            the full package name to no longer observe.
     * @throws IllegalArgumentException if the package name is null or empty.
     */
    public void removePackageName(String name) {
        if (TextUtils.isEmpty(name)) {
            throw new IllegalArgumentException();
        }

        mPackageNames.remove(name);
    }

    /**
     * Registers an intent receiver for the package actions added and removed.
     */
    public void startListening() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry package: URIs. Without this scheme the filter would not match
        // them.
        intentFilter.addDataScheme(Constants.PACKAGE_SCHEME);
        // Each call registers the same receiver. endListening must be paired with it, since
        // unregistering a receiver that is not registered throws IllegalArgumentException.
        mAppContext.registerReceiver(mReceiver, intentFilter);
    }

    /**
     * Unregister the intent receiver.
     */
    public void endListening() {
        mAppContext.unregisterReceiver(mReceiver);
    }

    /**
     * Called if a package is observed but does not exist when added.
     *
     * @param name
     *            the package name observed but not installed.
     */
    public void onPackageMissing(String name) {
        // Does nothing
    }

    /**
     * Called when a package is a member of the observed set and is installed.
     *
     * @param name
     *            the package name that was installed.
     */
    public abstract void onPackageInstalled(String name);

    /**
     * Called when a package is a member of the observed set and is removed.
     *
     * @param name
     *            the package name that was removed.
     */
    public abstract void onPackageRemoved(String name);

}
