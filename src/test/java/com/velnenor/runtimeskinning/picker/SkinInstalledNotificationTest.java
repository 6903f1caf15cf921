/*
 * Checks the notification posted when a skin package arrives. SkinAddedNotificationService posts
 * it with the package name as tag and id 1. Its content intent opens SkinPickerActivity for that
 * package. A plain package that is not a skin gets no notification, and the service only runs when
 * runStartedServices is called.
 */
package com.velnenor.runtimeskinning.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.velnenor.runtimeskinning.core.SkinningCore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SkinInstalledNotificationTest {

    /**
     * Package name of the solo test skin that addSkin("solo") adds, used as the notification tag.
     */
    private static final String SOLO = "com.velnenor.test.skin.solo";

    private SkinningCore mCore;
    private NotificationManager mNotifications;

    @Before
    public void setUp() throws Exception {
        mCore = SkinningCore.install();
        mNotifications = mCore.getContext().getSystemService(NotificationManager.class);
    }

    @Test
    public void skinInstallPostsANotificationAndAPlainPackageDoesNot() throws Exception {
        mCore.addSkin("solo");
        mCore.runStartedServices(SkinAddedNotificationService.class);

        Notification installed = shadowOf(mNotifications).getNotification(SOLO, 1);
        // The saved intent is the one wrapped by the notification's PendingIntent, so its
        // component and data can be compared directly.
        Intent open = shadowOf(installed.contentIntent).getSavedIntent();
        assertEquals(new ComponentName(mCore.getContext(), SkinPickerActivity.class),
                open.getComponent());
        assertEquals(Uri.parse("package:" + SOLO), open.getData());

        PackageInfo plain = new PackageInfo();
        plain.packageName = "com.velnenor.plain";
        plain.applicationInfo = new ApplicationInfo();
        plain.applicationInfo.packageName = plain.packageName;
        shadowOf(mCore.getContext().getPackageManager()).installPackage(plain);
        // The package-added broadcast is sent by hand, so the service gets an event for this
        // package too.
        mCore.getContext().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED,
                Uri.parse("package:" + plain.packageName)));
        mCore.runStartedServices(SkinAddedNotificationService.class);

        // The same tag and id scheme as for the skin, so null here means nothing was posted for
        // this package.
        assertNull(shadowOf(mNotifications).getNotification(plain.packageName, 1));
    }
}
