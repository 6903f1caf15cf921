package com.velnenor.runtimeskinning.picker.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.velnenor.runtimeskinning.configactivity.util.UriUtil;
import com.velnenor.runtimeskinning.picker.SkinAddedNotificationService;
import com.velnenor.runtimeskinning.picker.idd.IddEventManagerService;
import com.velnenor.runtimeskinning.picker.idd.event.PackageAddedEvent;

/**
 * Receiver for package added events.
 *
 * When a new package is added (not replaced) an IDD event is reported and the intent is forwarded
 * to the service in charge of handling skin added notifications.
 */
public class PackageAddedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Package updates also send ACTION_PACKAGE_ADDED, with EXTRA_REPLACING set to true.
        // Defaulting to false treats a broadcast without the extra as a fresh install.
        boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);

        if (!replacing && Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            // The package name comes from the intent's data URI. An empty or missing name stops
            // both the event report and the forwarding.
            String packageName = UriUtil.getPackageName(intent.getData());
            if (!TextUtils.isEmpty(packageName)) {
                IddEventManagerService.startService(context, new PackageAddedEvent(packageName));

                // The copy keeps the action, data URI and extras, so the service sees the same
                // package as this broadcast.
                Intent notificationServiceIntent = new Intent(intent);
                // Making the intent explicit sends it to this app's own
                // SkinAddedNotificationService only.
                notificationServiceIntent.setComponent(new ComponentName(context.getPackageName(),
                        SkinAddedNotificationService.class.getName()));
                context.startService(notificationServiceIntent);
            }
        }
    }
}
