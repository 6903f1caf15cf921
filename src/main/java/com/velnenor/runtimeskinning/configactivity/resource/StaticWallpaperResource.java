/*
 * Resolves a skin's static wallpaper image. It looks for a drawable by name among the overlay
 * resources, then falls back to an id in the skin package's meta-data; unlike the live wallpaper,
 * it runs no existence check. The image is never decoded here: getWallpaper hands the Resources
 * and id to a caller's callback, which chooses the return type and does the decoding.
 */
package com.velnenor.runtimeskinning.configactivity.resource;

import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Pair;

import com.velnenor.runtimeskinning.common.Constants;
import com.velnenor.runtimeskinning.configactivity.util.Util;

public class StaticWallpaperResource implements SystemSettingResource {
    static final String IMAGE_WALLPAPER_RESOURCE_NAME = "image_wallpaper";
    private static final String IMAGE_WALLPAPER_RESOURCE_TYPE = "drawable";

    /**
     * Never returns null; with no skin or no match the instance has id 0 and is unavailable.
     */
    static StaticWallpaperResource newInstance(SystemSettingsBuilder builder) {
        if (builder == null) {
            throw new IllegalArgumentException();
        }

        int resId = 0;
        Resources resources = null;

        StaticWallpaperResource res = null;
        PackageInfo skin = builder.getSkin();
        if (skin == null) {
            // No skin introduction and we will just return an empty instance immediately
            res = new StaticWallpaperResource(null, 0);
        } else {
            // A matching overlay supplies both the Resources and the id; no match leaves resId at
            // 0 for the fallback.
            Pair<Resources, Integer> id = Util.getIdentifier(builder.getOverlayResources(),
                    IMAGE_WALLPAPER_RESOURCE_NAME,
                    IMAGE_WALLPAPER_RESOURCE_TYPE);
            if (id != null) {
                resources = id.first;
            }
            if (id != null) {
                resId = id.second;
            }
            if (resId == 0) {
                Bundle metaData = builder.getMetaData(skin.packageName);
                if (metaData != null) {
                    resId = metaData.getInt(Constants.METADATA_WALLPAPER, 0);
                    if (resId != 0) {
                        // The meta-data id refers to the skin package, so its own Resources are
                        // used in place of any from an overlay.
                        resources = builder.getResources(skin.packageName);
                    }
                }
            }
            res = new StaticWallpaperResource(resources, resId);
        }
        return res;
    }

    private final Resources mResources;
    private final int mResId;

    StaticWallpaperResource(Resources resources, int resId) {
        mResources = resources;
        mResId = resId;
    }

    @Override
    public ResourceType getType() {
        return ResourceType.WALLPAPER;
    }

    @Override
    public ResourceSource getSource() {
        return ResourceSource.RESOURCE;
    }

    @Override
    public boolean isAvailable() {
        return mResId != 0 && mResources != null;
    }

    @Override
    public String toString() {
        return String.format("%s{mResId=0x%08X}", getClass().getSimpleName(), mResId);
    }

    /**
     * Returns null without calling the callback when there is no id or Resources, so callers see
     * the same null as a failed decode.
     */
    public <ReturnType> ReturnType getWallpaper(WallpaperCallback<ReturnType> callback) {
        if (callback == null) {
            throw new IllegalArgumentException();
        }

        ReturnType result = null;
        if (mResId != 0 && mResources != null) {
            result = callback.onWallpaperResources(mResources, mResId);
        }

        return result;
    }

    /**
     * The call back object that should be implemented by the holder of the Wallpaper.
     */
    public interface WallpaperCallback<ReturnType> {
        /**
         * Receives the Resources and the non-zero id of the wallpaper drawable, and returns
         * whatever the holder builds from them.
         */
        ReturnType onWallpaperResources(Resources resources, int resId);
    }
}
