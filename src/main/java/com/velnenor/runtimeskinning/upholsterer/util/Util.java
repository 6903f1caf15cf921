/*
 * Static helpers around PackageManager and Resources: they resolve the default skin package with a
 * cached name, compare packages by name, read string resources from other packages, fetch
 * meta-data, probe for a service and create another package's context. Lookup failures are logged
 * and turned into null or false, except where NameNotFoundException is declared and passed to the
 * caller.
 */
package com.velnenor.runtimeskinning.upholsterer.util;

import static com.velnenor.runtimeskinning.upholsterer.Constants.TAG;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;

import com.velnenor.runtimeskinning.RuntimeSkinning;
import com.velnenor.runtimeskinning.common.Constants;
import com.velnenor.runtimeskinning.common.analytics.ExceptionLoggingUtil;

public class Util {
    /**
     * Cached for the process once non-null; a null answer is asked for again on the next call.
     */
    private static String sDefaultSkin = null;

    public static PackageInfo getDefaultSkinPackage(Context context) {
        if (context == null) {
            throw new IllegalArgumentException();
        }

        if (sDefaultSkin == null) {
            RuntimeSkinning core = new RuntimeSkinning();

            sDefaultSkin = core.getDefaultSkin(context);
        }

        PackageInfo result = null;
        // A null or empty name yields null without a lookup; a name that is not installed is
        // logged and also yields null.
        if (!TextUtils.isEmpty(sDefaultSkin)) {
            try {
                result = context.getPackageManager().getPackageInfo(sDefaultSkin, 0);
            } catch (PackageManager.NameNotFoundException e) {
                ExceptionLoggingUtil.w(TAG, "Could not find default skin package, " + sDefaultSkin,
                        e);
            }
        }

        return result;
    }

    /**
     * The same reference, including both null, counts as equal and a single null does not;
     * otherwise only packageName is compared.
     */
    public static boolean equals(PackageInfo lhs, PackageInfo rhs) {
        boolean result = lhs == rhs;

        if (!result && lhs != null && rhs != null) {
            result = TextUtils.equals(lhs.packageName, rhs.packageName);
        }

        return result;
    }

    public static String getPresetWallpaperPath(Context context)
            throws PackageManager.NameNotFoundException {
        if (context == null) {
            throw new IllegalArgumentException();
        }

        Resources res = context.getPackageManager().getResourcesForApplication(
                Constants.THEMEMANAGER_LEGACY_PACKAGE_NAME);

        // getIdentifier returns 0 when the name is absent, which equals ID_NULL, so the result is
        // then null.
        int resId = res.getIdentifier(Constants.THEMEMANAGER_LEGACY_STRING_PRESET_WALLPAPER,
                Constants.TYPE_STRING, Constants.THEMEMANAGER_LEGACY_PACKAGE_NAME);
        return getString(res, resId);
    }

    public static String getString(Resources res, int resId) {
        String result = null;

        if (res != null && resId != Resources.ID_NULL) {
            try {
                TypedValue value = new TypedValue();
                // Passing true follows references through to the final value.
                res.getValue(resId, value, true);
                result = getString(value);
            } catch (Resources.NotFoundException e) {
                ExceptionLoggingUtil.w(TAG, "Error reading " + resId, e);
            }
        }

        return result;
    }

    public static String getString(TypedValue value) {
        String result = null;

        // A reference with data 0 points to no resource and gives null; other values are coerced
        // to text.
        if (value != null
                && (value.type != TypedValue.TYPE_REFERENCE || value.data != 0)) {

            CharSequence cs = value.coerceToString();
            if (cs != null) {
                result = String.valueOf(cs);
            }
        }

        return result;
    }

    public static Resources getResources(Context context, String packageName)
            throws PackageManager.NameNotFoundException {

        PackageManager pm = context.getPackageManager();
        return pm.getResourcesForApplication(packageName);
    }

    public static Bundle getMetaData(Context context, String packageName)
            throws PackageManager.NameNotFoundException {

        PackageInfo pi = context.getPackageManager().getPackageInfo(
                packageName,
                PackageManager.GET_META_DATA);

        // Null when the package has no applicationInfo; metaData itself is null when the package
        // declares none.
        return (pi.applicationInfo == null) ? null : pi.applicationInfo.metaData;
    }

    public static boolean serviceExist(Context context, ComponentName component) {
        boolean result = false;

        if (component != null) {
            try {
                // A successful lookup alone proves the component exists; the returned info is not
                // used.
                context.getPackageManager().getServiceInfo(component, 0);
                result = true;
            } catch (PackageManager.NameNotFoundException e) {
                ExceptionLoggingUtil.v(TAG, "The service was not found", e);
            }
        }

        return result;
    }

    public static Context getSkinCoreContext(Context context) {
        Context skin = null;

        try {
            // Returns null when that package is not installed.
            skin = context.createPackageContext("com.velnenor.runtimeskinning.core", 0);
        } catch (PackageManager.NameNotFoundException e) {
            ExceptionLoggingUtil.w(TAG, "Package com.velnenor.runtimeskinning.core not found", e);
        }

        return skin;
    }
}
