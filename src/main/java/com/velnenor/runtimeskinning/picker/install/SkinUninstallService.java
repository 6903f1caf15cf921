package com.velnenor.runtimeskinning.picker.install;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInstaller;

import com.velnenor.runtimeskinning.configactivity.util.UriUtil;

/**
 * Uninstalls the skin package named by the {@code package:} data of its intent. The installer's
 * status comes back to this service; one that asks for the user's confirmation gets it shown.
 */
public class SkinUninstallService extends IntentService {

    public SkinUninstallService() {
        super(SkinUninstallService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String packageName = UriUtil.getPackageName(intent.getData());
        if (packageName != null) {
            PendingIntent status = PendingIntent.getService(this, 0,
                    new Intent(this, SkinUninstallService.class), 0);
            getPackageManager().getPackageInstaller().uninstall(packageName,
                    status.getIntentSender());
        } else if (intent.getIntExtra(PackageInstaller.EXTRA_STATUS, 0)
                == PackageInstaller.STATUS_PENDING_USER_ACTION) {
            Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            if (confirm != null) {
                startActivity(confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    }
}
