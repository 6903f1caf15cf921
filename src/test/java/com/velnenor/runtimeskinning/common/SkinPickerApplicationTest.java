/*
 * Robolectric tests of SkinPickerApplication.onCreate, which moves preferences from the user file
 * named by its literal into the picker preferences from Utils. Each test first clears the picker
 * preferences, so the migration-complete flag is unset and onCreate attempts the move. One test
 * checks a successful move. The other checks that a failed move leaves everything in place.
 */
package com.velnenor.runtimeskinning.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SkinPickerApplicationTest {

    @Test
    public void firstStartMovesPreferencesToDeviceProtectedStorage() {
        SkinPickerApplication app = (SkinPickerApplication) RuntimeEnvironment.getApplication();
        Utils.getPickerSharedPreferences(app).edit().clear().commit();
        app.getSharedPreferences("pickerinfo.v1", Context.MODE_PRIVATE).edit()
                .putLong("last_nudge", 42L).commit();

        app.onCreate();

        SharedPreferences moved = Utils.getPickerSharedPreferences(app);
        // After the move, both the stored value and the completion flag must appear in the picker
        // preferences.
        assertEquals(42L, moved.getLong("last_nudge", 0));
        assertTrue(moved.getBoolean(Constants.Preferences.MIGRATION_COMPLETE, false));
    }

    @Test
    public void failedMoveKeepsThePreferencesForTheNextStart() throws Exception {
        SkinPickerApplication app = (SkinPickerApplication) RuntimeEnvironment.getApplication();
        Utils.getPickerSharedPreferences(app).edit().clear().commit();
        SharedPreferences userPrefs = app.getSharedPreferences("pickerinfo.v1",
                Context.MODE_PRIVATE);
        userPrefs.edit().putLong("last_nudge", 42L).commit();
        // A file where the device-protected preferences folder belongs makes the move fail.
        File folder = new File(app.createDeviceProtectedStorageContext().getDataDir(),
                "shared_prefs");
        // File.delete removes a directory only when it is empty, so its files are deleted first.
        for (File file : folder.listFiles()) {
            file.delete();
        }
        folder.delete();
        folder.createNewFile();

        app.onCreate();

        // On failure the original value remains in the user file and the flag stays false, leaving
        // the move for the next start.
        assertEquals(42L, userPrefs.getLong("last_nudge", 0));
        assertFalse(Utils.getPickerSharedPreferences(app)
                .getBoolean(Constants.Preferences.MIGRATION_COMPLETE, false));
    }
}
