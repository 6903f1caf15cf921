package com.velnenor.runtimeskinning.picker.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.velnenor.runtimeskinning.configactivity.util.UriUtil;
import com.velnenor.runtimeskinning.picker.idd.IddEventManagerService;
import com.velnenor.runtimeskinning.picker.idd.event.PackageFullyRemovedEvent;

/**
 * Receiver for package fully removed events, reported as an IDD event so that a removed skin is
 * reported as removed rather than lost.
 */
public class PackageFullyRemovedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_PACKAGE_FULLY_REMOVED.equals(intent.getAction())) {
            String packageName = UriUtil.getPackageName(intent.getData());
            if (!TextUtils.isEmpty(packageName)) {
                IddEventManagerService.startService(context,
                        new PackageFullyRemovedEvent(packageName));
            }
        }
    }
}
