package com.velnenor.runtimeskinning.configactivity.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.velnenor.runtimeskinning.RuntimeSkinning;
import com.velnenor.runtimeskinning.configactivity.analytics.ExceptionLoggingUtil;
import com.velnenor.runtimeskinning.configactivity.items.Skin;
import com.velnenor.runtimeskinning.configactivity.parser.OverlayResources;
import com.velnenor.runtimeskinning.configactivity.parser.OverlayResourcesExtractor;
import com.velnenor.runtimeskinning.configactivity.resource.SystemSettingsGetter;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * Handles {@link Skin} related calls to the Android framework and the Runtime Skinning Core.
 * <p/>
 * Long running, blocking calls to this method, like parsing resource packages, should be executed
 * on a worker thread.
 */
public class SkinUtils {

    /**
     * Types of wallpapers supported in the skin resource set.
     */
    public enum WallpaperType {

        /**
         * Supported by the skin resource set.
         */
        STATIC,

        /**
         * Supported by the skin resource set.
         */
        LIVE;

        /**
         * Helper method to turn integers into the enum equivalent.
         */
        public static WallpaperType valueOf(int value) {
            // Maps an ordinal to its constant, or returns null when the value is outside 0 to
            // values().length - 1. For example, 1 gives LIVE and 2 gives null. Reordering the
            // constants changes which integer means which type.
            WallpaperType[] values = values();
            return value > -1 && value < values.length ? values[value] : null;
        }
    }

    /**
     * Types of sounds supported in the skin resource set.
     */
    public enum SoundType {

        /**
         * Supported by the skin resource set.
         */
        ALARM,

        /**
         * Supported by the skin resource set.
         */
        NOTIFICATION,

        /**
         * Supported by the skin resource set.
         */
        RINGTONE;

        /**
         * Helper method to turn integers into the enum equivalent.
         */
        public static SoundType valueOf(int value) {
            // Same ordinal lookup: 0 gives ALARM, 2 gives RINGTONE, and 3 or -1 gives null.
            SoundType[] values = values();
            return value > -1 && value < values.length ? values[value] : null;
        }
    }

    private final Context mContext;

    private final RuntimeSkinning mRuntimeSkinning;

    private final SystemSettingsGetter mSkinResourceGetter;

    /**
     * Creates a new instance of this class.
     *
     * @param context A {@link Context}.
     */
    public SkinUtils(Context context) {
        // Only the application context is stored, so an instance that outlives the caller does not
        // keep the caller's context reachable.
        this(context.getApplicationContext(), new RuntimeSkinning(), new SystemSettingsGetter());
    }

    /**
     * Package-private constructor taking all dependencies.
     */
    @WorkerThread
    /* package */ SkinUtils(Context context, RuntimeSkinning core, SystemSettingsGetter skinGetter) {
        // All three dependencies are required. A null fails here rather than later inside a
        // worker-thread call.
        if (context == null || core == null || skinGetter == null) {
            throw new IllegalArgumentException();
        }
        mContext = context;
        mRuntimeSkinning = core;
        mSkinResourceGetter = skinGetter;
    }

    /**
     * Lists the installed skin packages.
     *
     * @return A (possibly empty) list containing all installed skin packages.
     */
    @WorkerThread
    public List<Skin> getSkins() {
        ArrayList<Skin> skins = new ArrayList<>();

        PackageManager pm = mContext.getPackageManager();
        List<PackageInfo> packages;
        // If the package list cannot be read, the result is an empty list. Callers cannot tell
        // this apart from "no skins installed".
        try {
            packages = pm.getInstalledPackages(PackageManager.GET_META_DATA);
        } catch (RuntimeException e) {
            ExceptionLoggingUtil.w("configactivity", "Error listing packages", e);
            return skins;
        }
        // A RemoteException on one package skips only that package; the rest are still checked.
        // Skins keep the package manager's order.
        for (PackageInfo pi : packages) {
            try {
                if (mRuntimeSkinning.isSkin(mContext, pi)) {
                    skins.add(createSkin(mContext, pi));
                }
            } catch (RemoteException e) {
                ExceptionLoggingUtil.w("configactivity", "Error determining if " + pi +
                        " is a runtime skin", e);
            }
        }
        return skins;
    }

    /**
     * Gets the current runtime skin package.
     *
     * @return The current runtime skin or {@code null}.
     */
    @WorkerThread
    public Skin getCurrentSkin() {
        PackageInfo currentSkin = null;
        try {
            // A failure to reach the core is logged and handled like "no current skin", so null
            // covers both cases.
            currentSkin = mRuntimeSkinning.getCurrentSkin(mContext);
        } catch (RemoteException e) {
            ExceptionLoggingUtil.w("configactivity", "Error getting active runtime skin package", e);
        }
        return currentSkin == null ? null : createSkin(mContext, currentSkin);
    }

    /**
     * Helper method to get a {@link Skin} from a URI.
     * @see com.velnenor.runtimeskinning.configactivity.util.SkinUtils#getSkin(String)
     */
    @WorkerThread
    public Skin getSkin(Uri packageUri) {
        // This overload returns null for a non-package Uri, while getSkin(String) throws on a null
        // name.
        String packageName = UriUtil.getPackageName(packageUri);
        return packageName != null ? getSkin(packageName) : null;
    }

    /**
     * Gets a {@link Skin} for the package.
     *
     * @param packageName The package name {@link String}.
     * @return A {@code Skin} for the given package or {@code null} if the package is not a skin.
     */
    @WorkerThread
    public Skin getSkin(String packageName) {

        // A null name is rejected outright. A missing package or a non-skin package returns null
        // instead.
        if (packageName == null) {
            throw new IllegalArgumentException();
        }

        Skin skin = null;
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            if (mRuntimeSkinning.isSkin(mContext, pi)) {
                skin = createSkin(mContext, pi);
            }
        } catch (PackageManager.NameNotFoundException | RemoteException e) {
            ExceptionLoggingUtil.w("configactivity", "Error getting runtime skin package", e);
        }

        return skin;
    }

    /**
     * Creates a new {@code Skin} instance.
     *
     * @param packageInfo A {@code PackageInfo} instance of a skin.
     * @return The wrapped {@code Skin}.
     */
    @NonNull
    @WorkerThread
    private static Skin createSkin(Context context, PackageInfo packageInfo) {
        return new Skin(context, packageInfo);
    }

    /**
     * Helper method for getting the supported wallpaper types.
     *
     * @param skin The {@code Skin} for retrieve the wallpapers from.
     * @return A {@link Set} with the supported {@link WallpaperType}s.
     */
    @WorkerThread
    public Set<WallpaperType> getWallpaperTypes(Skin skin, List<OverlayResources> overlays) {
        // Same precondition as getSoundTypes and getLiveWallpaperComponentName: the skin must wrap
        // a PackageInfo.
        if (skin == null || skin.getPackageInfo() == null) {
            throw new IllegalArgumentException();
        }

        // The EnumSet iterates in declaration order. It stays empty when the core package is not
        // installed.
        Set<WallpaperType> wallpapers = EnumSet.noneOf(WallpaperType.class);

        Context coreContext = Util.getSkinCoreContext(mContext);
        if (coreContext != null) {
            Set<SystemSettingsGetter.AvailableWallpapers> settingsWallpapers = mSkinResourceGetter
                            .getWallpapersAvailable(coreContext, skin.getPackageInfo(), overlays);
            // Each constant is mapped one by one. A new AvailableWallpapers value is ignored until
            // it is mapped here.
            if (settingsWallpapers.contains(SystemSettingsGetter.AvailableWallpapers.LIVE)) {
                wallpapers.add(WallpaperType.LIVE);
            }
            if (settingsWallpapers.contains(SystemSettingsGetter.AvailableWallpapers.STATIC)) {
                wallpapers.add(WallpaperType.STATIC);
            }
        }
        return wallpapers;
    }

    @WorkerThread
    public ComponentName getLiveWallpaperComponentName(Skin skin, List<OverlayResources> overlays) {
        if (skin == null || skin.getPackageInfo() == null) {
            throw new IllegalArgumentException();
        }

        // Stays null when the core package is missing or the getter reports no component.
        ComponentName componentName = null;
        Context coreContext = Util.getSkinCoreContext(mContext);
        if (coreContext != null) {
            componentName = mSkinResourceGetter.getLiveWallpaperComponentName(
                    coreContext, skin.getPackageInfo(), overlays);
        }
        return componentName;
    }

    /**
     * Helper method for getting the supported sound types.
     *
     * @param skin The {@code Skin} for retrieve the {@link SoundType}s from.
     * @return A {@link Set} with the supported {@link SoundType}s.
     */
    @WorkerThread
    public Set<SoundType> getSoundTypes(Skin skin, List<OverlayResources> overlays) {
        if (skin == null || skin.getPackageInfo() == null) {
            throw new IllegalArgumentException();
        }

        // Stays empty when the core context cannot be created, rather than failing.
        Set<SoundType> types = EnumSet.noneOf(SoundType.class);

        Context coreContext = Util.getSkinCoreContext(mContext);
        if (coreContext != null) {
            Set<SystemSettingsGetter.AvailableSounds> settingsSounds = mSkinResourceGetter
                    .getSoundsAvailable(coreContext, skin.getPackageInfo(), overlays);
            // The getter's sound constants are mapped individually. Unmapped values are dropped.
            if (settingsSounds.contains(SystemSettingsGetter.AvailableSounds.ALARM)) {
                types.add(SoundType.ALARM);
            }
            if (settingsSounds.contains(SystemSettingsGetter.AvailableSounds.NOTIFICATION)) {
                types.add(SoundType.NOTIFICATION);
            }
            if (settingsSounds.contains(SystemSettingsGetter.AvailableSounds.RINGTONE)) {
                types.add(SoundType.RINGTONE);
            }
        }
        return types;
    }

    /**
     * Retrieves a list of overlay resource references for the given skin.
     *
     * @see OverlayResourcesExtractor#extractResources(PackageInfo, String)
     */
    @WorkerThread
    public List<OverlayResources> getSystemSettingsResources(Skin skin, String superType) {
        // Stays null, not an empty list, when the skin package cannot be found. Callers then pass
        // null overlays on.
        List<OverlayResources> results = null;
        try {
            OverlayResourcesExtractor parser = new OverlayResourcesExtractor(mContext);
            results = parser.extractResources(skin.getPackageInfo(), superType);
        } catch (PackageManager.NameNotFoundException e) {
            // No resources found
        }

        return results;
    }

}
