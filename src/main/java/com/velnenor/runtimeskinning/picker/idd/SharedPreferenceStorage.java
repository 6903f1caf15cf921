/*
 * Keeps the known skin snapshot in the picker's shared preferences under two keys, one for the
 * applied skin's package name and one for the set of installed skin package names. getJournal and
 * getInstalledSkins read the same key but differ in default, null versus an empty set, which lets
 * callers tell a set that was never written from an empty one.
 */
package com.velnenor.runtimeskinning.picker.idd;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.ArraySet;

import com.velnenor.runtimeskinning.common.Constants;
import com.velnenor.runtimeskinning.common.Utils;

import java.util.Set;

/**
 * Saves known skins and the latest applied skin in the shared preference.
 *
 */
class SharedPreferenceStorage implements PersistentStorage {

    private final SharedPreferences mPreferences;

    /**
     *
     * Constructor.
     *
     * @param context for getting the SharedPreferences
     */
    public SharedPreferenceStorage(Context context) {
        mPreferences = Utils.getPickerSharedPreferences(context);
    }

    @Override
    public Set<String> getJournal() {
        return mPreferences.getStringSet(Constants.Preferences.INSTALLED_SKINS, null);
    }

    @Override
    public String getAppliedSkin() {
        // Defaults to the literal string "null" when nothing was stored, not to a null reference.
        return mPreferences.getString(Constants.Preferences.APPLIED_SKIN, "null");
    }

    @Override
    public void setAppliedSkin(String skinName) {
        // commit writes synchronously before returning, and its success result is ignored here and
        // in setInstalledSkins.
        mPreferences.edit().putString(Constants.Preferences.APPLIED_SKIN, skinName).commit();
    }

    @Override
    public Set<String> getInstalledSkins() {
        return mPreferences.getStringSet(Constants.Preferences.INSTALLED_SKINS,
                new ArraySet<String>());
    }

    @Override
    public void setInstalledSkins(Set<String> installedSkins) {
        mPreferences.edit().putStringSet(Constants.Preferences.INSTALLED_SKINS, installedSkins)
                .commit();
    }
}
