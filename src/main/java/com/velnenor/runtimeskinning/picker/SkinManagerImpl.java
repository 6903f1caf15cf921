/*
 * Wraps the RuntimeSkinning client and the platform package manager to find skin packages, report
 * the active one, and build or launch the Intents that switch to a skin. Each lookup turns a
 * PackageInfo into a Skin through createSkin, which tags it as system or downloaded and marks
 * whether it is the default skin package. Worker-thread methods check their thread first and throw
 * on the main thread; getSkin by name and setSkin do not check. Remote and package-lookup failures
 * are logged and become null, an empty or shorter list, or a false result.
 */
package com.velnenor.runtimeskinning.picker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.velnenor.runtimeskinning.RuntimeSkinning;
import com.velnenor.runtimeskinning.common.analytics.ExceptionLoggingUtil;
import com.velnenor.runtimeskinning.configactivity.util.UriUtil;
import com.velnenor.runtimeskinning.picker.items.Item;
import com.velnenor.runtimeskinning.picker.items.Skin;
import com.velnenor.runtimeskinning.upholsterer.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Default implementation for {@link SkinManager} using {@link RuntimeSkinning}.
 */
public class SkinManagerImpl implements SkinManager {

    private final Context mContext;
    private final RuntimeSkinning mRuntimeSkinning;

    /**
     * Constructor.
     * <p>
     * Context will be stored as Application context.
     *
     * @param context         the context
     * @param runtimeSkinning the client
     * @throws IllegalArgumentException if either of the arguments are <code>null</code>
     */
    public SkinManagerImpl(Context context, RuntimeSkinning runtimeSkinning) {
        if (context == null || runtimeSkinning == null) {
            throw new IllegalArgumentException();
        }

        // Only the application context is kept, so the context passed in is not held after
        // construction.
        mContext = context.getApplicationContext();
        mRuntimeSkinning = runtimeSkinning;
    }

    @Override
    @WorkerThread
    public Intent newSetSkinIntent(@NonNull Skin skin) {
        requireWorkerThread();
        if (skin == null) {
            throw new NullPointerException("skin must not be null");
        }

        // This stays null when the client throws, so callers must handle a null Intent. No
        // resource flags are requested here (flags 0), unlike in setSkin.
        Intent intent = null;
        try {
            intent = mRuntimeSkinning.newChangeCurrentSkinAndResourcesIntent(mContext, skin.getPackageInfo(), 0);
        } catch (RemoteException | IllegalArgumentException e) {
            ExceptionLoggingUtil.w(Constants.TAG,  //
                    "Error obtaining Intent to update skin package", e);
        }
        return intent;
    }

    @Override
    public Skin getSkin(Uri uri) {
        // A Uri with no extractable package name yields null without any package lookup.
        String packageName = UriUtil.getPackageName(uri);
        if (packageName != null) {
            return getSkin(packageName);
        }
        return null;
    }

    @Override
    @WorkerThread
    public Skin getCurrentSkin() {
        requireWorkerThread();

        PackageInfo info = null;
        try {
            info = mRuntimeSkinning.getCurrentSkin(mContext);
        } catch (RemoteException e) {
            ExceptionLoggingUtil.w(Constants.TAG, "Error getting active runtime skin package", e);
        }
        // Both a RemoteException and a null client result end as a null Skin, so null means either
        // that no skin is active or that the query failed.
        return info == null ? null : createSkin(mContext, info);
    }

    @Override
    public Skin getSkin(String packageName) {
        Skin skin = null;
        // The null check comes before the try, so the exception is thrown to the caller instead of
        // being logged.
        if (packageName == null) {
            throw new IllegalArgumentException();
        }
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
            // An installed package that is not a skin gives null, just as a missing package does.
            if (mRuntimeSkinning.isSkin(mContext, info)) {
                skin = createSkin(mContext, info);
            }
        } catch (PackageManager.NameNotFoundException | RemoteException e) {
            ExceptionLoggingUtil.w(Constants.TAG, "Error getting runtime skin package", e);
        }
        return skin;
    }

    @Override
    @WorkerThread
    public List<Skin> getSkins() {
        requireWorkerThread();
        return getSkins(null);
    }

    @Override
    @WorkerThread
    public List<Skin> getSkins(Item.SourceType sourceType) {
        requireWorkerThread();
        ArrayList<Skin> skins = new ArrayList<>();
        PackageManager packageManager = mContext.getPackageManager();
        List<PackageInfo> packages;
        try {
            packages = packageManager.getInstalledPackages(PackageManager.GET_META_DATA);
        } catch (RuntimeException e) {
            ExceptionLoggingUtil.w(Constants.TAG, "Error listing packages", e);
            // If listing installed packages fails, an empty list is returned rather than null,
            // keeping the interface's never-null promise.
            return skins;
        }

        // A RemoteException for one package only drops that package, and the loop continues with
        // the rest.
        for (PackageInfo pi : packages) {
            try {
                if (mRuntimeSkinning.isSkin(mContext, pi)) {

                    // Check source type
                    Item.SourceType src = getSourceType(pi);
                    // A null filter keeps every skin. Otherwise only skins whose source type,
                    // taken from the system flag, matches are kept.
                    if (sourceType !=  null && !src.equals(sourceType)) {
                        continue;
                    }

                    // Keep
                    skins.add(createSkin(mContext, pi));
                }
            } catch (RemoteException e) {
                ExceptionLoggingUtil.w(Constants.TAG, "Error determining if " + pi + " is a runtime skin", e);
            }
        }
        return skins;
    }

    @Override
    public boolean setSkin(Skin skin, WallpaperType wallpaper, Set<SoundType> sounds, int[] groups, boolean defaultSkin,
            @NonNull Activity activity, int requestCode) {
        boolean result = false;
        try {
            // A null skin gives false and no Intent is built. Otherwise the result stays true
            // unless a caught exception resets it.
            result = skin != null;
            if (skin != null) {
                int flags = 0;

                // No wallpaper type specified
                if (wallpaper == null) {
                    // Without a wallpaper type, the base flags depend on defaultSkin, and then
                    // 0x400 is ORed in. For example, defaultSkin false gives 2 | 0x400 = 0x402.
                    flags = defaultSkin ? 981 : 2;
                }

                // Should apply skin resources
                boolean applyResource = (wallpaper != null || (sounds != null && !sounds.isEmpty()));

                // Additional mandatory flags
                flags |= 0x400;

                // Resource flags
                if (applyResource) {

                    // Sounds
                    if (sounds != null) {
                        // This runs only when a wallpaper type or at least one sound is given.
                        // Each sound ORs in its own bit, so ringtone plus alarm adds 0x80 | 0x100
                        // = 0x180.
                        for (SoundType sound : sounds) {
                            switch (sound) {
                            case RINGTONE:
                                flags |= 0x80;
                                break;
                            case NOTIFICATION:
                                flags |= 0x200;
                                break;
                            case ALARM:
                                flags |= 0x100;
                                break;
                            default:
                                break;
                            }
                        }
                    }

                    // Wallpapers
                    if (wallpaper == WallpaperType.STATIC) {
                        flags |= 0x50;
                    } else if (wallpaper == WallpaperType.LIVE) {
                        // 0x54 holds every bit of 0x50 plus 0x04. With STATIC and ringtone, the
                        // total is 0x400 | 0x80 | 0x50 = 0x4D0.
                        flags |= 0x54;
                    }
                }

                // Construct and start activity
                Intent intent = mRuntimeSkinning.newChangeCurrentSkinAndResourcesIntent(activity, skin.getPackageInfo(), flags, groups);
                // The outcome is delivered to the activity's onActivityResult under requestCode.
                activity.startActivityForResult(intent, requestCode);
            }
        } catch (RemoteException | SecurityException e) {
            // Only RemoteException and SecurityException are caught here. They are logged as
            // errors and the result is forced to false.
            ExceptionLoggingUtil.e(Constants.TAG, "Error setting skin", e);
            result = false;
        }

        return result;
    }

    @NonNull
    private static Skin createSkin(Context context, PackageInfo pi) {
        // The default flag comes from comparing this package with the one Util reports as the
        // default skin package.
        return new Skin(context, getSourceType(pi), pi, Util.equals(pi, Util.getDefaultSkinPackage(context)));
    }

    @NonNull
    private static Item.SourceType getSourceType(PackageInfo pi) {
        Item.SourceType type = Item.SourceType.DOWNLOADED;
        // A package with the system flag counts as SYSTEM, and every other package counts as
        // DOWNLOADED.
        if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
            type = Item.SourceType.SYSTEM;
        }
        return type;
    }

    private void requireWorkerThread() {
        // On a thread without a Looper, myLooper returns null, which never equals the main Looper,
        // so plain background threads pass this check.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new RuntimeException("Called from main thread");
        }
    }

}
