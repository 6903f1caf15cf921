/*
 * Carries the results of SkinResourceLoader. The fields are final, but the two sets are stored as
 * passed, so changes to them show through here.
 */
package com.velnenor.runtimeskinning.configactivity.resource;

import android.content.ComponentName;

import com.velnenor.runtimeskinning.configactivity.items.Skin;
import com.velnenor.runtimeskinning.configactivity.util.SkinUtils;

import java.util.Set;

/**
 * Holds information needed for the ConfigurationActivity to display the currently selected skin
 * correctly.
 */
public final class SkinDisplayInformation {
    /**
     * False when the active live wallpaper belongs to the target skin or to the applied skin.
     */
    public final boolean canKeepCurrentWallpaper;
    /**
     * True when the applied skin has overlay resources for the active live wallpaper's package.
     */
    public final boolean currentLiveWallpaperSkinned;
    public final Skin skin;
    /**
     * Null when the skin defines no usable live wallpaper.
     */
    public final ComponentName skinLiveWallpaper;
    public final Set<SkinUtils.SoundType> soundTypes;
    public final Set<SkinUtils.WallpaperType> wallpaperTypes;

    SkinDisplayInformation(boolean canKeepCurrentWallpaper, boolean currentLiveWallpaperSkinned,
            Skin skin, ComponentName skinLiveWallpaper, Set<SkinUtils.SoundType> soundTypes,
            Set<SkinUtils.WallpaperType> wallpaperTypes) {
        this.canKeepCurrentWallpaper = canKeepCurrentWallpaper;
        this.currentLiveWallpaperSkinned = currentLiveWallpaperSkinned;
        this.skin = skin;
        this.skinLiveWallpaper = skinLiveWallpaper;
        this.soundTypes = soundTypes;
        this.wallpaperTypes = wallpaperTypes;
    }
}
