package com.velnenor.runtimeskinning.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        assertEquals(42L, moved.getLong("last_nudge", 0));
        assertTrue(moved.getBoolean(Constants.Preferences.MIGRATION_COMPLETE, false));
    }
}
