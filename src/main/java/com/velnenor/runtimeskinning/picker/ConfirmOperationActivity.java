/*
 * Shows a confirmation dialog for applying or deleting a skin, picking the dialog by the launching
 * Intent's action and the skin by the package name in its data URI. Confirming an apply reads
 * wallpaper, sound and group choices from the Intent extras and hands them to the SkinManager,
 * passing this Activity and a request code so that a later onActivityResult fires the "applied"
 * PendingIntent. Declining, cancelling or a failed apply fires the "apply canceled" PendingIntent
 * instead. Confirming a delete starts the uninstall service and finishes at once.
 */
package com.velnenor.runtimeskinning.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;

import com.velnenor.runtimeskinning.RuntimeSkinning;
import com.velnenor.runtimeskinning.common.Constants;
import com.velnenor.runtimeskinning.common.analytics.ExceptionLoggingUtil;
import com.velnenor.runtimeskinning.common.util.ServiceGuard;
import com.velnenor.runtimeskinning.configactivity.util.UriUtil;
import com.velnenor.runtimeskinning.picker.install.SkinUninstallService;
import com.velnenor.runtimeskinning.picker.items.Skin;

import java.util.EnumSet;

/**
 * A {@link Activity} used to show confirmation dialogs notifying the user about
 * critical operations such as setting a skin as default or deleting a skin.
 */
@MainThread
public class ConfirmOperationActivity extends Activity {

    /**
     * Kept so onPause can cancel whichever dialog is showing; getDialog exposes it.
     */
    private AlertDialog mConfirmationDialog = null;
    /**
     * Both callbacks come from the launching Intent's extras and may be null, in which case the
     * matching notification is simply skipped.
     */
    private PendingIntent mApplySkinCallback;
    private PendingIntent mApplySkinCanceledCallback;
    /**
     * Created in onCreate; setSkinManager replaces it, so a replacement must be set after onCreate
     * to take effect.
     */
    private SkinManager mSkinManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Without a data URI there is no skin to act on, so the Activity finishes without showing
        // anything.
        if (intent != null && intent.getData() != null) {
            final String skinPackage = UriUtil.getPackageName(intent.getData());
            mSkinManager = new SkinManagerImpl(getApplicationContext(), new RuntimeSkinning());
            mApplySkinCallback = intent.getParcelableExtra(
                    Constants.KEY_EXTRA_PENDING_INTENT_ON_APPLIED);
            mApplySkinCanceledCallback = intent.getParcelableExtra(
                    Constants.KEY_EXTRA_PENDING_INTENT_ON_APPLY_CANCELED);

            // Only the two confirm actions show a dialog; any other action finishes straight away.
            switch (intent.getAction()) {
                case Constants.ACTION_CONFIRM_APPLY_SKIN:
                    showApplySkinDialog(skinPackage);
                    break;
                case Constants.ACTION_CONFIRM_DELETE_SKIN:
                    showDeleteSkinDialog(skinPackage);
                    break;
                default:
                    finish();
            }
        } else {
            finish();
        }
    }

    PendingIntent getApplySkinCallback() {
        return mApplySkinCallback;
    }

    PendingIntent getApplySkinCanceledCallback() {
        return mApplySkinCanceledCallback;
    }

    void setSkinManager(SkinManager skinManager) {
        mSkinManager = skinManager;
    }

    private void showApplySkinDialog(final String skinPackage) {
        // Positive applies the skin; negative and any other button count as declining. The dialog
        // is dismissed in every case.
        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        handleSetSkin(skinPackage);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                    default:
                        cancelSetSkin();
                        break;
                }
                dialog.dismiss();
            }
        };
        // Also reached when onPause calls cancel(), so leaving the screen while this dialog is up
        // counts as declining and fires the cancel callback.
        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                cancelSetSkin();
            }
        };
        mConfirmationDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.skin_picker_dialog_apply_title)
                .setMessage(getString(R.string.skin_picker_dialog_apply_message,
                        getLabelFromPackage(skinPackage, getPackageManager())))
                .setPositiveButton(android.R.string.ok, clickListener)
                .setNegativeButton(android.R.string.cancel, clickListener)
                .setOnCancelListener(cancelListener)
                .show();
    }

    @NonNull
    /* package */
    String getLabelFromPackage(String packageName, PackageManager packageManager) {
        // Starts empty so that a package that cannot be found yields "" in the dialog message
        // rather than null, keeping the @NonNull return.
        CharSequence name = "";
        try {
            ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, 0);
            name = packageManager.getApplicationLabel(appInfo);
        } catch (PackageManager.NameNotFoundException e) {
            ExceptionLoggingUtil.e(Constants.TAG,
                    "Cannot find ApplicationInfo for " + packageName, e);
        }
        return name.toString();
    }

    /**
     * A callback that cannot be sent is only logged; the Activity finishes either way.
     */
    private void cancelSetSkin() {
        if (mApplySkinCanceledCallback != null) {
            try {
                mApplySkinCanceledCallback.send();
            } catch (PendingIntent.CanceledException e) {
                ExceptionLoggingUtil.e(Constants.TAG,
                        "Apply canceled callback PendingIntent canceled",
                        e);
            }
        }
        finish();
    }

    private void handleSetSkin(String skinPackage) {
        Intent intent = getIntent();
        if (intent != null) {
            try {
                // A false return and a thrown exception are handled alike: the caller gets the
                // cancel callback and the Activity finishes.
                if (!setSkinWithIntent(skinPackage, intent)) {
                    cancelSetSkin();
                }
            } catch (Exception e) {
                // If anything goes wrong while setting the skin, the ongoing operation is canceled.
                cancelSetSkin();
                ExceptionLoggingUtil.e(Constants.TAG, "Could not handle set skin.", e);
            }
        } else {
            cancelSetSkin();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code passed to setSkin fires the applied callback; resultCode is not
        // checked, so any result for that code counts as applied.
        if (requestCode == R.id.skin_picker_request_code_set_skin) {
            if (mApplySkinCallback != null) {
                try {
                    mApplySkinCallback.send();
                } catch (PendingIntent.CanceledException e) {
                    ExceptionLoggingUtil.e(Constants.TAG,
                            "Apply skin callback PendingIntent canceled",
                            e);
                }
            }
        }
        // Runs for every request code, sending this Activity's task to the back before finishing.
        moveTaskToBack(true);
        finish();
    }

    private void showDeleteSkinDialog(final String skinPackage) {
        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive button deletes; every button, and a cancel, ends with
                // finish().
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        deleteSkin(skinPackage);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                    default:
                        break;
                }
                dialog.dismiss();
                finish();
            }
        };
        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                finish();
            }
        };
        mConfirmationDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.skin_picker_dialog_delete_title)
                .setMessage(getString(R.string.skin_picker_dialog_delete_message,
                        getLabelFromPackage(skinPackage, getPackageManager())))
                .setPositiveButton(R.string.skin_picker_dialog_delete_confirm, clickListener)
                .setNegativeButton(android.R.string.cancel, clickListener)
                .setOnCancelListener(cancelListener)
                .show();
    }

    /* package */
    boolean setSkinWithIntent(String skinPackage, Intent intent) {
        // A missing extra leaves the type null; an unknown name is logged and also leaves it null.
        String wallpaperTypeName = intent.getStringExtra(Constants.KEY_WALLPAPER_TYPE);
        SkinManager.WallpaperType wallpaperType = null;
        if (wallpaperTypeName != null) {
            try {
                wallpaperType = SkinManager.WallpaperType.valueOf(wallpaperTypeName);
            } catch (IllegalArgumentException e) {
                ExceptionLoggingUtil.w(Constants.TAG,
                        "Could not get the value of the wallpaper type", e);
            }
        }

        // Stays null when the extra is absent. If the array is present, unknown names are logged
        // and skipped, so an array whose entries are all unknown gives an empty set, not null.
        EnumSet<SkinManager.SoundType> sounds = null;
        String[] soundTypeNames = intent.getStringArrayExtra(Constants.KEY_SOUND_TYPES);
        if (soundTypeNames != null) {
            sounds = EnumSet.noneOf(SkinManager.SoundType.class);
            sounds.clear();
            for (String soundTypeName : soundTypeNames) {
                try {
                    sounds.add(SkinManager.SoundType.valueOf(soundTypeName));
                } catch (IllegalArgumentException e) {
                    ExceptionLoggingUtil.w(Constants.TAG,
                            "Could not get the value of the sound type", e);
                }
            }
        }

        int[] enabledGroups = intent.getIntArrayExtra(Constants.KEY_SELECTED_GROUPS);

        // True when either extra is absent. For example, a wallpaper type with no sound types
        // gives true. An extra that is present but could not be parsed still counts as present.
        boolean useDefaultFlags = !intent.hasExtra(Constants.KEY_WALLPAPER_TYPE)
                || !intent.hasExtra(Constants.KEY_SOUND_TYPES);

        Skin skin = mSkinManager.getSkin(skinPackage);
        // The returned flag decides whether handleSetSkin cancels; the request code passed here is
        // the one onActivityResult checks.
        return mSkinManager.setSkin(
                skin,
                wallpaperType,
                sounds,
                enabledGroups,
                useDefaultFlags,
                this,
                R.id.skin_picker_request_code_set_skin);
    }

    private void deleteSkin(String skinPackage) {
        // Uninstalling runs in SkinUninstallService, addressed by the package URI; the dialog
        // finishes without waiting for it.
        Intent service = new Intent(this, SkinUninstallService.class);
        service.setData(UriUtil.getPackageUri(skinPackage));
        ServiceGuard.startGuardedService(this, service);
    }

    @Override
    public void onPause() {
        super.onPause();
        // cancel() rather than dismiss() so the dialog's cancel listener runs and the pending
        // operation is resolved.
        if (mConfirmationDialog != null && mConfirmationDialog.isShowing()) {
            mConfirmationDialog.cancel();
        }
    }

    public AlertDialog getDialog() {
        return mConfirmationDialog;
    }
}
