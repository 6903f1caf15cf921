/*
 * Binds an overlay's Resources to the package name used when resolving identifiers, so callers
 * pass only a name and a type.
 */
package com.velnenor.runtimeskinning.configactivity.parser;

import android.content.res.Resources;

public class OverlayResourcesImpl implements OverlayResources {

    private final Resources mResources;
    private final String mPackageName;

    OverlayResourcesImpl (Resources resources, String packageName) {
        mResources = resources;
        mPackageName = packageName;
    }

    @Override
    public Resources getResources() {
        return mResources;
    }

    /**
     * @see {@link android.content.res.Resources#getIdentifier(String, String, String)}
     */
    @Override
    public int getIdentifier(String name, String defType) {
        // A null Resources, as stored for an overlay that failed to load, resolves every
        // identifier to 0.
        return mResources != null ? mResources.getIdentifier(name, defType, mPackageName)
                : 0;
    }
}
