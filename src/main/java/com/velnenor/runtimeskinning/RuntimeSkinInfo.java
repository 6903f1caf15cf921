package com.velnenor.runtimeskinning;

import android.content.pm.PackageInfo;

/**
 * One asset of a runtime skin, with the target it applies to.
 */
interface RuntimeSkinInfo {

    /**
     * Check if this runtime skin info is valid for a specific package info.
     */
    boolean isValid(PackageInfo pkg);
}
