package com.velnenor.runtimeskinning.picker.idd;

import android.support.annotation.Nullable;

import java.util.Set;

/**
 * Persistent storage for the previously known applied skin and the list of already known skins.
 *
 * This is used to detect differences between the skins.
 */
interface PersistentStorage {

    /**
     * The journal is the stored set of installed skin package names.
     * It is null if no set has been stored.
     */
    @Nullable Set<String> getJournal();

    /**
     * Get the name of the previously known applied skin
     * @return the last known applied skin
     */
    String getAppliedSkin();

    /**
     * Set the name of the currently applied skin
     * @param skinName
     */
    void setAppliedSkin(String skinName);

    /**
     * Get the list of the latest known installed skins.
     * @return the list of known installed skins
     */
    Set<String> getInstalledSkins();

    /**
     * Set the latest known installed skins.
     * @param installedSkins the package names of the installed skins
     */
    void setInstalledSkins(Set<String> installedSkins);
}
