/*
 * Passes package added, removed and changed broadcasts to the SkinLoader and ContentObserver given
 * at construction. The owner registers it with the filter that getFilter returns.
 */
package com.velnenor.runtimeskinning.picker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;

import com.velnenor.runtimeskinning.common.Constants;
import com.velnenor.runtimeskinning.configactivity.util.UriUtil;

/**
 * Reloads a {@link SkinLoader} when a package is added, removed or changed, and tells it which.
 */
class PackageChangeReceiver extends BroadcastReceiver {

    private final ContentObserver mObserver;
    private final SkinLoader mLoader;

    PackageChangeReceiver(ContentObserver observer, SkinLoader loader) {
        mObserver = observer;
        mLoader = loader;
    }

    IntentFilter getFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        // Package broadcasts carry the package as URI data, so a filter without a data scheme
        // would match none of them.
        filter.addDataScheme(Constants.PACKAGE_SCHEME);
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The loader is told which package changed before the observer's onChange, so the reload
        // that follows knows which package to handle.
        mLoader.onPackageChanged(UriUtil.getPackageName(intent.getData()));
        mObserver.onChange(false);
    }
}
