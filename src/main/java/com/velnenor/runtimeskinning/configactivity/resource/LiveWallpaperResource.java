/*
 * Resolves a skin's default live wallpaper, stored as a string resource holding a flattened
 * component name. It looks the string up by name among the overlay resources, then falls back to
 * an id in the skin package's meta-data. The result is kept only if the string is present and
 * Util.serviceExist accepts the component. Every other outcome yields an empty instance whose
 * isAvailable is false.
 */
package com.velnenor.runtimeskinning.configactivity.resource;

import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Pair;

import com.velnenor.runtimeskinning.common.Constants;
import com.velnenor.runtimeskinning.configactivity.util.Util;

import java.util.Locale;

public class LiveWallpaperResource implements SystemSettingResource {
    static final String LIVE_WALLPAPER_IDENTIFIER_NAME = "live_wallpaper";
    private static final String LIVE_WALLPAPER_IDENTIFIER_TYPE = "string";

    /**
     * Never returns null: a missing skin or a rejected component gives an empty instance.
     */
    static LiveWallpaperResource newInstance(SystemSettingsBuilder builder) {
        if (builder == null) {
            throw new IllegalArgumentException();
        }
        int resId = 0;
        Resources resources = null;

        LiveWallpaperResource res = null;
        PackageInfo skin = builder.getSkin();
        if (skin == null) {
            // No skin introduction and we will just return an empty instance immediately
            res = new LiveWallpaperResource(null, 0);
        } else {
            // Util.getIdentifier pairs the matching overlay's Resources with the id; no match
            // leaves resId at 0, which triggers the meta-data fallback.
            Pair<Resources, Integer> id = Util.getIdentifier(builder.getOverlayResources(),
                    LIVE_WALLPAPER_IDENTIFIER_NAME,
                    LIVE_WALLPAPER_IDENTIFIER_TYPE);
            if (id != null) {
                resources = id.first;
            }
            if (id != null) {
                resId = id.second;
            }
            if (resId == 0) {
                Bundle metaData = builder.getMetaData(skin.packageName);
                if (metaData != null) {
                    resId = metaData.getInt(Constants.METADATA_LIVE_WALLPAPER, 0);
                    if (resId != 0) {
                        // A meta-data id belongs to the skin package itself, so its own Resources
                        // replace any taken from an overlay.
                        resources = builder.getResources(skin.packageName);
                    }
                }
            }

            String value = Util.getString(resources, resId);
            // unflattenFromString expects "package/class" form, where a class starting with a dot
            // is relative to the package: "a.b/.Svc" names class a.b.Svc in package a.b.
            if (value != null && Util.serviceExist(
                    builder.getContext(), ComponentName.unflattenFromString(value))) {
                res = new LiveWallpaperResource(resources, resId);
            } else {
                res = new LiveWallpaperResource(null, 0);
            }
        }
        return res;
    }

    private final Resources mResources;
    private final int mResId;

    LiveWallpaperResource(Resources resources, int resId) {
        mResources = resources;
        mResId = resId;
    }

    @Override
    public ResourceType getType() {
        return ResourceType.WALLPAPER;
    }

    @Override
    public ResourceSource getSource() {
        return ResourceSource.COMPONENT;
    }

    @Override
    public boolean isAvailable() {
        return mResId != 0 && mResources != null;
    }

    @Override
    public String toString() {
        return String.format(Locale.ENGLISH, "%s", getClass().getSimpleName());
    }

    /**
     * @return Returns a ComponentName reference to the default live wallpaper, defined as a
     * String.
     */
    ComponentName getLiveWallpaper() {
        // The string is read again on every call rather than cached as a component.
        String value = Util.getString(mResources, mResId);
        return value == null ? null : ComponentName.unflattenFromString(value);
    }
}
