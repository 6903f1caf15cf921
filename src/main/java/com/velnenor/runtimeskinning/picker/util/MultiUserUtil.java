package com.velnenor.runtimeskinning.picker.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.RemoteException;
import android.os.UserHandle;

import com.velnenor.runtimeskinning.RuntimeSkinningHelper;
import com.velnenor.runtimeskinning.common.analytics.ExceptionLoggingUtil;
import com.velnenor.runtimeskinning.picker.Constants;
import com.velnenor.runtimeskinning.picker.R;

/**
 * Helper util for multi-user related operations.
 */
public class MultiUserUtil {

    /**
     * Checks if current user is owner or not.
     * @return true if owner, false if not.
     */
    public static boolean isUserOwner() {
        // The owner is identified by the current user's handle hashing to 0.
        UserHandle myUser = android.os.Process.myUserHandle();
        return myUser.hashCode() == 0;
    }

    /**
     * Checks if the skin manager service supports skinning for all users.
     * @param context the context passed on to {@link RuntimeSkinningHelper}.
     * @return true if supported or if the check fails, false if not.
     */
    public static boolean isUserSkinningAvailable(Context context) {
        // Starts as true, so a failed remote check allows skinning for users.
        boolean isUserSkinningAvailable = true;

        try {
            isUserSkinningAvailable = new RuntimeSkinningHelper()
                    .isUserSkinningAvailable(context);
        } catch (RemoteException e) {
            ExceptionLoggingUtil.w(Constants.TAG,
                    "Error checking if skinning for users is available", e);
        } finally {
            // Returning from finally means this method always returns a value, even when the
            // remote call fails.
            return isUserSkinningAvailable;
        }
    }

    /**
     * Used to decide whether or not to use UI for skinning for all current users.
     *
     * @param context the context to get hold of manager and resources from.
     * @return true if multi-user usage is allowed.
     */
    public static boolean isUsageAllowed(Context context) {
        // The owner skips the remote check entirely.
        if (isUserOwner()) { // Everything is allowed if you're the owner
            return true;
        }

        // But if you are not the owner you need to check if skinning for all users is available
        return isUserSkinningAvailable(context);
    }

    /**
     * Shows a dialog informing the user that the skin picker can only be used by the owner.
     */
    public static void showUsageNotAllowedDialog(final Activity activity) {
        // Dismissing the dialog by OK or by back both end up in the dismiss listener, which
        // finishes the activity.
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.skin_picker_only_available_owner_dialog_title))
                .setMessage(activity.getString(R.string.skin_picker_only_available_owner_dialog_msg))
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // The guard keeps finish() from being called on an activity that is
                        // already finishing.
                        if (!activity.isFinishing()) {
                            activity.finish();
                        }
                    }
                })
                .show();
    }

    /**
     * Prevent instantiation
     */
    private MultiUserUtil() {
    }
}
