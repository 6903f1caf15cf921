/*
 * Builds the picker's notifications and posts them through the system NotificationManager. One
 * kind announces a newly installed skin. Tapping it opens the picker or applies the skin, as a
 * boolean resource decides, and its action button applies the skin. The other kind is a nudge that
 * opens the picker. All of them share one id, so the tag alone tells them apart, and a later post
 * with the same tag replaces the earlier one. A static flag set by startBlockingNotifications and
 * cleared by stopBlockingNotifications suppresses only the installed-skin notification.
 */
package com.velnenor.runtimeskinning.common.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.velnenor.runtimeskinning.common.Constants;
import com.velnenor.runtimeskinning.configactivity.util.UriUtil;
import com.velnenor.runtimeskinning.picker.ApplySkinActivity;
import com.velnenor.runtimeskinning.picker.R;
import com.velnenor.runtimeskinning.picker.SkinPickerActivity;

/**
 * Posts and clears the picker's notifications. Each is identified by its tag and one fixed id.
 */
public class NotificationHelper {

    /**
     * Shared by every notification here, which is why clearNotification needs only the tag.
     */
    private static final int NOTIFICATION_ID = 1;

    /**
     * True while the skin list is shown: it shows new skins itself.
     */
    private static volatile boolean sBlocking;

    public static void startBlockingNotifications(Context context) {
        sBlocking = true;
    }

    public static void stopBlockingNotifications() {
        sBlocking = false;
    }

    /**
     * Posts the skin installed notification, tagged with the skin's package name, unless the skin
     * list is shown.
     */
    public static void addNotification(Context context, PackageInfo skin) {
        // The post is dropped, not deferred: nothing is shown later for a skin installed while
        // blocking.
        if (sBlocking) {
            return;
        }
        Uri data = UriUtil.getPackageUri(skin.packageName);
        // The resource picks the tap target: either the picker opened on this skin's package URI,
        // or the same apply intent the action button uses.
        Intent open = context.getResources().getBoolean(
                R.bool.skin_notification_start_picker_activity)
                ? new Intent(context, SkinPickerActivity.class).setData(data)
                : newApplyIntent(context, data);
        // The activity is started from outside any existing activity, so it needs a new task.
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Both PendingIntents use request code 0, but the package URI in their data keeps each
        // skin's entry distinct, and FLAG_UPDATE_CURRENT refreshes the extras of an existing
        // match.
        PendingIntent apply = PendingIntent.getActivity(context, 0,
                newApplyIntent(context, data).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(R.drawable.ic_stat_notification)
                .setContentTitle(context.getString(R.string.notification_installed))
                .setContentText(skin.applicationInfo.loadLabel(context.getPackageManager()))
                .setContentIntent(PendingIntent.getActivity(context, 0, open,
                        PendingIntent.FLAG_UPDATE_CURRENT))
                .addAction(R.drawable.ic_stat_notification_action_apply,
                        context.getString(R.string.skin_picker_action_apply_theme), apply)
                .setAutoCancel(true)
                .build();
        // The package name as tag lets clearNotification remove this entry, and a second install
        // of the same skin replaces it instead of adding another.
        getManager(context).notify(skin.packageName, NOTIFICATION_ID, notification);
    }

    public static void clearNotification(Context context, String tag) {
        // Cancels whatever was posted under this tag, installed-skin notification or nudge alike,
        // since both use NOTIFICATION_ID.
        getManager(context).cancel(tag, NOTIFICATION_ID);
    }

    /**
     * Posts the nudge towards the skin list.
     *
     * @param dismiss sent by the dismiss action
     * @param snooze sent when the nudge is swiped away
     */
    public static void showThemesNudge(Context context, PendingIntent dismiss,
            PendingIntent snooze, String tag) {
        // The entry-point extra lets the picker know it was opened from the nudge.
        Intent open = new Intent(context, SkinPickerActivity.class)
                .putExtra(Constants.KEY_ENTRY_POINT, Constants.EntryPoint.NUDGE)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(R.drawable.ic_stat_notification)
                .setContentTitle(context.getString(R.string.skin_picker_app_name))
                .setContentText(context.getString(R.string.nudge_message))
                .setStyle(new Notification.BigPictureStyle().bigPicture(BitmapFactory
                        .decodeResource(context.getResources(), R.drawable.nudge_notify_banner)))
                .setContentIntent(PendingIntent.getActivity(context, 0, open,
                        PendingIntent.FLAG_UPDATE_CURRENT))
                .addAction(0, context.getString(R.string.dismiss_nudge), dismiss)
                .setDeleteIntent(snooze)
                .setAutoCancel(true)
                .build();
        // The caller's tag names the nudge, and reusing a tag replaces any earlier notification
        // posted under it.
        getManager(context).notify(tag, NOTIFICATION_ID, notification);
    }

    private static Intent newApplyIntent(Context context, Uri data) {
        return new Intent(Constants.ACTION_APPLY_SKIN, data)
                .setComponent(new ComponentName(context, ApplySkinActivity.class));
    }

    private static NotificationManager getManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
