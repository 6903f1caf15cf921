package com.velnenor.runtimeskinning.configactivity.util;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;

import com.velnenor.runtimeskinning.common.Constants;
import com.velnenor.runtimeskinning.configactivity.analytics.ExceptionLoggingUtil;
import com.velnenor.runtimeskinning.configactivity.parser.OverlayResources;

import java.util.List;
import java.util.ListIterator;

/**
 * Helper methods for packages, resources and wallpapers.
 */
public class Util {

    /**
     * Gets the {@link PackageInfo} for the default skin.
     *
     * Note: This method should only be called from a worker thread, since it may block.
     *
     * @param context The current {@link Context}.
     * @return The default {@code PackageInfo} or {@code null} if none is found.
     */
    public static PackageInfo getDefaultSkinPackage(Context context) {
        if (context == null) {
            throw new IllegalArgumentException();
        }
        // Grab the default skin type to make sure the skin is installed.
        PackageInfo packageInfo = null;
        Resources res = context.getResources();
        // The framework resource is looked up by name at runtime. An id of 0 means it is
        // undefined, and getString then returns null.
        int stringId = res.getIdentifier(Constants.CONFIG_DEFAULT_SKINPACKAGE,
                Constants.TYPE_STRING, Constants.ANDROID_PACKAGE_NAME);
        String packageName = getString(res, stringId);
        if (!TextUtils.isEmpty(packageName)) {
            try {
                PackageManager pm = context.getPackageManager();
                // Flags 0 suffice because this only confirms the package is installed.
                packageInfo = pm.getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                ExceptionLoggingUtil.w("configactivity", "Could not find default skin package, " +
                        packageName, e);
            }
        }
        return packageInfo;
    }

    /**
     * Starts the app associated with the given Uri.
     *
     * @param context Context.
     * @param uri     Uri the intent should parse.
     * @return true if the Uri was successfully handled by an installed app.
     */
    public static boolean startActivityForUri(Context context, Uri uri) {
        if (context == null || uri == null) {
            throw new IllegalArgumentException();
        }

        // If no installed app handles the Uri, the result is false instead of an exception. Other
        // exceptions still propagate.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        boolean success = false;
        try {
            context.startActivity(intent);
            success = true;
        } catch (ActivityNotFoundException e) {
            // activity not found
        }

        return success;
    }

    /**
     * Compares the given packages.
     * <p/>
     * Calls {@code equals} on the wrapped package names.
     *
     * @param lhs A {@code PackageInfo} to compare.
     * @param rhs A second {@code PackageInfo} to compare.
     * @return {@code true} if the package names are equal, otherwise {@code false}.
     */
    public static boolean equals(PackageInfo lhs, PackageInfo rhs) {
        // The same reference, including both being null, counts as equal. Exactly one null counts
        // as unequal.
        return lhs == rhs || (lhs != null && rhs != null &&
                TextUtils.equals(lhs.packageName, rhs.packageName));
    }

    /**
     * A helper method for getting a {@link String} from a {@link Resources}
     * and the {@code stringId}.
     *
     * @param resources The {@code Resources} to get a {@code String} from.
     * @param stringId  The identifier of the {@code String} resource.
     * @return The value of the {@code TypedValue} stored in the given resource
     * or {@code null} if the resource is undefined and the resources are valid.
     */
    public static String getString(Resources resources, int stringId) {
        String result = null;
        // Resource id 0 is never valid, so the lookup is skipped and null returned.
        if (resources != null && stringId != 0) {
            try {
                TypedValue value = new TypedValue();
                // Passing true resolves reference chains, so the value read is the final one, not
                // an intermediate reference.
                resources.getValue(stringId, value, true);
                result = getString(value);
            } catch (Resources.NotFoundException e) {
                // There is no value to get, return null.
                ExceptionLoggingUtil.w("configactivity", "Error reading " + stringId, e);
            }
        }

        return result;
    }

    /**
     * A helper method for getting a String from a {@link TypedValue}.
     *
     * @param value The value to get a {@code String} from.
     * @return The value of the {@code TypedValue} or {@code null}.
     */
    public static String getString(TypedValue value) {
        String result = null;
        if (value != null) {
            // A reference with no data is treated as an undefined value.
            if (value.type != TypedValue.TYPE_REFERENCE || value.data != 0) {
                // coerceToString can still yield null for types it cannot convert. In that case
                // the result stays null.
                CharSequence cs = value.coerceToString();
                if (cs != null) {
                    result = String.valueOf(cs);
                }
            }
        }

        return result;
    }

    /**
     * Wrapper method for getting resources for an application.
     *
     * @param context     The {@link Context}.
     * @param packageName The package name.
     * @return a {@link Resources} object to retrieve resources from.
     * @throws PackageManager.NameNotFoundException Thrown if the requested application cannot be found.
     */
    public static Resources getResources(Context context,
                                         String packageName) throws PackageManager.NameNotFoundException {
        PackageManager pm = context.getPackageManager();
        return pm.getResourcesForApplication(packageName);
    }

    /**
     * Gets the meta data from a package.
     *
     * @param context     The {@link Context} used to get packages to.
     * @param packageName The package to get meta data for.
     * @return The {@link Bundle} or {@code null} if no meta data was found.
     * @throws PackageManager.NameNotFoundException
     */
    public static Bundle getMetaData(Context context, String packageName)
            throws PackageManager.NameNotFoundException {
        PackageInfo info = context.getPackageManager().getPackageInfo(packageName,
                PackageManager.GET_META_DATA);
        // Null is returned both when applicationInfo is absent and when the manifest declares no
        // meta-data.
        return info.applicationInfo == null ? null : info.applicationInfo.metaData;
    }

    /**
     * Fetching ServiceInfo serves only as an existence check. A null component returns false
     * without a lookup.
     */
    public static boolean serviceExist(Context context, ComponentName cn) {
        boolean result = false;
        if (cn != null) {
            try {
                context.getPackageManager().getServiceInfo(cn, 0);
                result = true;
            } catch (PackageManager.NameNotFoundException e) {
                ExceptionLoggingUtil.v("configactivity", "The service was not found", e);
            }
        }
        return result;
    }

    /**
     * Tries to get a {@link Context} for the Runtime Skinning Core package.
     *
     * @param context A {@link Context}.
     * @return The {@code Context} or {@code null} if the core package wasn't found.
     */
    public static Context getSkinCoreContext(Context context) {
        Context coreContext = null;
        try {
            // Null here makes SkinUtils return empty sets or null components instead of failing.
            coreContext = context.createPackageContext(
                    "com.velnenor.runtimeskinning.core", Context.MODE_PRIVATE);
        } catch (PackageManager.NameNotFoundException e) {
            ExceptionLoggingUtil.w("configactivity",
                    "Package com.velnenor.runtimeskinning.core not found", e);
        }
        return coreContext;
    }

    /**
     * Gets the component name of the currently used live wallpaper, if any.
     * @param context A {@link Context}, like an {@link android.app.Activity}.
     * @return The component name of the live wallpaper service that is currently set, or
     * {@code null} if there is no live wallpaper set.
     */
    public static ComponentName getCurrentLiveWallpaperComponentName(Context context) {
        ComponentName cn = null;
        // Null checks cover a missing wallpaper service and the case where no live wallpaper is
        // set.
        WallpaperManager wm = WallpaperManager.getInstance(context);
        if (wm != null) {
            WallpaperInfo info = wm.getWallpaperInfo();
            if (info != null) {
                cn = info.getComponent();
            }
        }
        return cn;
    }

    /**
     * Iterates in reverse order to find a resource identifier. Will loop until the first match.
     *
     * @return The calculated identifier or {@code null} if not found.
     */
    public static Pair<Resources, Integer> getIdentifier(List<OverlayResources> pOverlayResources, String pName, String pDefType) {
        Pair<Resources, Integer> result = null;
        if (pOverlayResources != null && !pOverlayResources.isEmpty()) {
            // The iterator starts at the end and moves backwards, so later overlays win. If [a, b]
            // both define the name, b's pair is returned.
            ListIterator<OverlayResources> iterator = pOverlayResources.listIterator(pOverlayResources.size());
            while (iterator.hasPrevious()) {
                OverlayResources res = iterator.previous();
                Resources resources = res.getResources();
                // An identifier of 0 means this overlay does not define the name, so the search
                // continues.
                int identifier = res.getIdentifier(pName, pDefType);
                if (identifier != 0) {
                    // The Resources are returned with the id because an id is only meaningful
                    // within the package it was resolved from.
                    result = new Pair<>(resources, identifier);
                    break;
                }
            }
        }
        return result;
    }
}
