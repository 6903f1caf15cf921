package com.velnenor.runtimeskinning.configactivity.resource;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.velnenor.runtimeskinning.configactivity.parser.OverlayResources;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * Class for easy access to Settings from Receivers and Services
 */
public class SystemSettingsGetter {

    /**
     * @param context the application context
     * @param skin   the applied skin
     * @param resources the overlay resources of the skin, may be null
     * @return A Builder object to query for resources
     */
    public SystemSettingsBuilder newResourceBuilder(Context context,
                                                    final PackageInfo skin, List<OverlayResources> resources) {
        // The skin is checked here because the builder constructor checks only the context.
        if (context == null || skin == null) {
            throw new IllegalArgumentException();
        }
        return new SystemSettingsBuilder(context, skin, resources);
    }

    /**
     * @param context the application context
     * @param skin   the applied skin
     * @param resources the overlay resources of the skin, may be null
     * @return If Live/Static wallpaper is available
     */
    public Set<AvailableWallpapers> getWallpapersAvailable(Context context,
                                                           final PackageInfo skin, List<OverlayResources> resources) {
        if (context == null || skin == null) {
            throw new IllegalArgumentException();
        }
        // Never null: the set is empty when neither wallpaper is available.
        EnumSet<AvailableWallpapers> wps = EnumSet.noneOf(AvailableWallpapers.class);
        // One builder serves both checks, so the context, skin and resources are read once.
        SystemSettingsBuilder ssb = newResourceBuilder(context, skin, resources);
        if (ssb.isLiveWallpaperAvailable()) {
            wps.add(AvailableWallpapers.LIVE);
        }
        if (ssb.isStaticWallpaperAvailable()) {
            wps.add(AvailableWallpapers.STATIC);
        }
        return wps;
    }

    /**
     * No argument checks of its own; newResourceBuilder throws IllegalArgumentException for a null
     * context or skin. Returns null when there is no live wallpaper.
     */
    public ComponentName getLiveWallpaperComponentName(Context context,
                                                       final PackageInfo skin, List<OverlayResources> resources) {
        SystemSettingsBuilder ssb = newResourceBuilder(context, skin, resources);
        return ssb.isLiveWallpaperAvailable() ? ssb.getLiveWallpaperComponentName() : null;
    }

    /**
     * @param context the application context
     * @param skin   the applied skin
     * @param resources the overlay resources of the skin, may be null
     * @return If Alarm/Notification/Ringtone is available
     */
    public Set<AvailableSounds> getSoundsAvailable(Context context,
                                                   final PackageInfo skin, List<OverlayResources> resources) {
        if (context == null || skin == null) {
            throw new IllegalArgumentException();
        }
        // Empty, not null, when no sound is available. EnumSet iterates in declaration order
        // whatever the add order.
        EnumSet<AvailableSounds> snds = EnumSet.noneOf(AvailableSounds.class);
        SystemSettingsBuilder ssb = newResourceBuilder(context, skin, resources);
        if (ssb.isAlarmSoundAvailable()) {
            snds.add(AvailableSounds.ALARM);
        }
        if (ssb.isNotificationSoundAvailable()) {
            snds.add(AvailableSounds.NOTIFICATION);
        }
        if (ssb.isRingtoneSoundAvailable()) {
            snds.add(AvailableSounds.RINGTONE);
        }
        return snds;
    }

    /**
     * Declaration order is the iteration order of the EnumSet returned above.
     */
    public static enum AvailableWallpapers {
        LIVE,
        STATIC
    }

    public static enum AvailableSounds {
        ALARM,
        NOTIFICATION,
        RINGTONE
    }
}
