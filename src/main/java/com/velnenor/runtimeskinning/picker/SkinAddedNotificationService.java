/*
 * Handles each intent on the IntentService worker thread by reading a package name from the
 * intent's data URI, looking that package up with its permissions, and posting a notification only
 * when RuntimeSkinning classifies it as a skin. Lookup failures are logged, and the intent is
 * dropped.
 */
package com.velnenor.runtimeskinning.picker;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.RemoteException;
import android.support.annotation.WorkerThread;

import com.velnenor.runtimeskinning.RuntimeSkinning;
import com.velnenor.runtimeskinning.common.Constants;
import com.velnenor.runtimeskinning.common.analytics.ExceptionLoggingUtil;
import com.velnenor.runtimeskinning.common.util.NotificationHelper;
import com.velnenor.runtimeskinning.configactivity.util.UriUtil;

/**
 * A simple intent service that adds a notification if a skin was installed.
 */
public class SkinAddedNotificationService extends IntentService {

    public SkinAddedNotificationService() {
        // The class name becomes the name of the worker thread.
        super(SkinAddedNotificationService.class.getName());
    }

    @Override
    @WorkerThread
    protected void onHandleIntent(Intent intent) {
        // The system can redeliver a null intent when it restarts the service, so there is nothing
        // to handle.
        if (intent == null) {
            return;
        }
        String packageName = UriUtil.getPackageName(intent.getData());
        if (packageName != null) {
            try {
                // GET_PERMISSIONS makes the PackageInfo include the package's permissions before
                // it is classified.
                PackageInfo pi = getPackageManager()
                        .getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
                Context ctxt = getApplicationContext();
                if (new RuntimeSkinning().isSkin(ctxt, pi)) {
                    NotificationHelper.addNotification(ctxt, pi);
                }
            } catch (RemoteException | PackageManager.NameNotFoundException e) {
                // This catches a package that was removed before the lookup, so no notification is
                // posted.
                ExceptionLoggingUtil.e(Constants.TAG, "Failed to classify package", e);
            }
        }
    }
}
