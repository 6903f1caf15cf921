package com.velnenor.runtimeskinning.configactivity.items;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.velnenor.runtimeskinning.configactivity.util.UriUtil;

/**
 * Represents a skin.
 */
public class Skin {

    private final String mName;
    private final PackageInfo mPackageInfo;

    /**
     * Instantiates a new Skin object from the provided PackageInfo object.
     */
    public Skin(Context context, PackageInfo packageInfo) {
        // getName checks the arguments, so a null context, packageInfo or applicationInfo throws
        // IllegalArgumentException before any field is set.
        mName = getName(context, packageInfo);
        mPackageInfo = packageInfo;
    }

    /**
     * Gets the package info of this skin.
     */
    public PackageInfo getPackageInfo() {
        return mPackageInfo;
    }

    /**
     * Whether this skin is allowed to be deleted.
     */
    public boolean isDeletable() {
        // Only packages without FLAG_SYSTEM count as deletable, so skins on the system image are
        // reported as not deletable.
        final int flags = mPackageInfo.applicationInfo.flags;
        return (flags & ApplicationInfo.FLAG_SYSTEM) == 0;
    }

    private static String getName(Context context, PackageInfo packageInfo) {

        if (context == null) {
            throw new IllegalArgumentException("Context is null");
        }

        if (packageInfo == null) {
            throw new IllegalArgumentException("packageInfo is null");
        }

        if (packageInfo.applicationInfo == null) {
            throw new IllegalArgumentException("applicationInfo is null");
        }

        CharSequence label = packageInfo.applicationInfo.loadLabel(context.getPackageManager());
        // A null label leaves the skin name null.
        return label == null ? null : String.valueOf(label);
    }

    /**
     * Gets the name of the skin.
     */
    public String getName() {
        return mName;
    }

    /**
     * Returns true if the package referenced by the Uri equals the package of this skin.
     */
    public boolean equals(Uri packageUri) {
        // This overloads equals rather than overriding Object.equals; only package names are
        // compared, and TextUtils.equals treats two nulls as equal.
        final String packageName = UriUtil.getPackageName(packageUri);
        return TextUtils.equals(packageName, getPackageInfo().packageName);
    }

    /**
     * Returns the unique Uri for this skin.
     */
    public Uri toUri() {
        return UriUtil.getPackageUri(getPackageInfo().packageName);
    }
}
