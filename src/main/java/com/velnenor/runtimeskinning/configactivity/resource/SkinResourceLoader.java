package com.velnenor.runtimeskinning.configactivity.resource;

import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.WorkerThread;

import com.velnenor.runtimeskinning.configactivity.items.Skin;
import com.velnenor.runtimeskinning.configactivity.parser.OverlayResources;
import com.velnenor.runtimeskinning.configactivity.util.CachingAsyncTaskLoader;
import com.velnenor.runtimeskinning.configactivity.util.SkinUtils;
import com.velnenor.runtimeskinning.configactivity.util.Util;

import java.util.List;
import java.util.Set;

/**
 * Loads resources from a Skin which the ConfigurationActivity needs to display the skin correctly.
 */
public class SkinResourceLoader extends CachingAsyncTaskLoader<SkinDisplayInformation> {
    private final Uri mSkinUri;
    private final Context mContext;
    private final SkinUtils mSkinUtils;

    public SkinResourceLoader(Context context, Uri skinUri, SkinUtils skinUtils) {
        super(context);

        // Throws NullPointerException, unlike the IllegalArgumentException thrown by the resource
        // classes.
        if (context == null || skinUri == null || skinUtils == null) {
            throw new NullPointerException("Supplied null dependency.");
        }

        mSkinUri = skinUri;
        // Keeps the application context so the loader does not hold on to an activity.
        mContext = context.getApplicationContext();
        mSkinUtils = skinUtils;
    }

    @WorkerThread
    @Override
    public SkinDisplayInformation loadInBackground() {
        Skin skin = mSkinUtils.getSkin(mSkinUri);

        SkinDisplayInformation result;
        // An unknown skin URI yields a null result.
        if (skin == null) {
            result = null;
        } else {
            // These core-package resources come from the target skin. The applied skin's live
            // wallpaper is looked up in its own resources.
            List<OverlayResources> resources = mSkinUtils.getSystemSettingsResources(skin,
                    "com.velnenor.runtimeskinning.core");
            Skin currentlyAppliedSkin = mSkinUtils.getCurrentSkin();

            Set<SkinUtils.WallpaperType> wallpaperTypes
                    = mSkinUtils.getWallpaperTypes(skin, resources);
            Set<SkinUtils.SoundType> soundTypes =
                    mSkinUtils.getSoundTypes(skin, resources);
            ComponentName skinLiveWallpaper =
                    mSkinUtils.getLiveWallpaperComponentName(skin, resources);

            boolean currentLiveWallpaperSkinned = isCurrentLiveWallpaperSkinned(currentlyAppliedSkin);
            boolean canKeepCurrentLiveWallpaper
                    = canKeepCurrentLiveWallpaper(currentlyAppliedSkin, skin, resources,
                    skinLiveWallpaper);

            result = new SkinDisplayInformation(canKeepCurrentLiveWallpaper,
                    currentLiveWallpaperSkinned, skin, skinLiveWallpaper, soundTypes, wallpaperTypes);
        }
        return result;
    }

    /**
     * Returns false if the active live wallpaper belongs to either the skin being loaded or to the
     * currently applied skin.
     */
    @WorkerThread
    private boolean canKeepCurrentLiveWallpaper(Skin currentlyAppliedSkin, Skin skin,
            List<OverlayResources> resources, ComponentName skinLiveWallpaper) {
        // Defaults to true when nothing ties the active wallpaper to either skin.
        boolean canKeep = true;
        ComponentName currentLwp = Util.getCurrentLiveWallpaperComponentName(mContext);
        if (skinLiveWallpaper != null
                && currentLwp != null) {

            // The currently active live wallpaper is the one from the target skin.
            if (currentLwp.equals(skinLiveWallpaper)) {
                canKeep = false;

            } else if (currentlyAppliedSkin != null
                    && !currentlyAppliedSkin.equals(skin)) {

                // Check what the currently active skin's live wallpaper is. If
                // it matches what we already use and there exists a resource
                // set for it, it belongs to the currently applied skin.
                ComponentName currentSkinLwp = mSkinUtils.getLiveWallpaperComponentName(
                        currentlyAppliedSkin, mSkinUtils.getSystemSettingsResources(
                                currentlyAppliedSkin, "com.velnenor.runtimeskinning.core"));
                if (currentLwp.equals(currentSkinLwp)) {
                    // A non-empty resource list for the wallpaper's package counts as that skin
                    // owning it.
                    if (!isEmpty(mSkinUtils.getSystemSettingsResources(currentlyAppliedSkin,
                            currentLwp.getPackageName()))) {
                        canKeep = false;
                    }
                }
            }
        }
        return canKeep;
    }

    @WorkerThread
    private boolean isCurrentLiveWallpaperSkinned(Skin currentSkin) {
        boolean skinned;
        ComponentName currentLwp = Util.getCurrentLiveWallpaperComponentName(mContext);
        if (currentLwp != null &&
                currentLwp.getPackageName() != null &&
                currentSkin != null) {
            skinned = !isEmpty(mSkinUtils.getSystemSettingsResources(currentSkin,
                    currentLwp.getPackageName()));
        } else {
            skinned = false;
        }

        return skinned;
    }

    private static boolean isEmpty(List<OverlayResources> resources) {
        return resources == null || resources.isEmpty();
    }
}
