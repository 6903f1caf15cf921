package com.velnenor.runtimeskinning.common;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.velnenor.runtimeskinning.common.analytics.GaGtmWrapper;
import com.velnenor.runtimeskinning.configactivity.util.ReflectionUtil;

/**
 * Custom application class used to track the application objects lifecycle.
 */
public class SkinPickerApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        GaGtmWrapper.init(this);
        enableStrictMode();
        ReflectionUtil.init();
        // Runs on every start but only does work until the migration flag is set.
        ensureDataIsDeviceProtected();
    }

    private void enableStrictMode() {
    }

    /**
     * Ensures that user data is present in device protected storage rather than
     * user encrypted storage.
     */
    public void ensureDataIsDeviceProtected() {
        SharedPreferences sharedPrefs = Utils.getPickerSharedPreferences(this);
        // The flag is read from device-protected storage, the destination of the move, so it
        // survives the move itself.
        if (!sharedPrefs.getBoolean(
                Constants.Preferences.MIGRATION_COMPLETE, false)) {
            if (!createDeviceProtectedStorageContext()
                    .moveSharedPreferencesFrom(
                            this, "pickerinfo.v1")) {
                Log.w(Constants.TAG, "Failed to migrate shared preferences");
                // Left unmarked, with the user-encrypted copy kept, so the next start retries.
                return;
            }

            // Mark migration complete, on the preferences read again after the move
            SharedPreferences.Editor editor = Utils.getPickerSharedPreferences(this).edit();
            editor.putBoolean(Constants.Preferences.MIGRATION_COMPLETE, true);
            editor.apply();

            // Clear from user encrypted storage
            SharedPreferences userEncryptedPrefs = getSharedPreferences(
                    "pickerinfo.v1", Context.MODE_PRIVATE);
            // Empties whatever remains under the same name in user-encrypted storage.
            userEncryptedPrefs.edit().clear().apply();
        }
    }
}
