package com.velnenor.runtimeskinning.picker.items;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;

import com.velnenor.runtimeskinning.common.Constants;
import com.velnenor.runtimeskinning.configactivity.util.UriUtil;

/**
 * One skin that is represented by a {@link PackageInfo} object and
 * a few extra properties.
 */
public class Skin extends AbstractItem {

    private final PackageInfo mPackageInfo;
    private final boolean mIsDefault;

    /**
     * Creates a skin.
     *
     * @param context A reference to some context.
     * @param source The source of the skin represented by this object.
     * @param packageInfo The PackageInfo represented by this object.
     * @param isDefault true if this is the default skin
     * @throws IllegalArgumentException if the <code>context</code>, <code>source</code>,
     * <code>packageInfo</code> or its applicationInfo is <code>null</code>
     */
    public Skin(Context context,
            SourceType source, PackageInfo packageInfo,
            boolean isDefault) {
        // getName checks the arguments before super runs. A null source is rejected by
        // AbstractItem instead.
        super(getName(context, packageInfo), ItemType.SKIN, source);
        mPackageInfo = packageInfo;
        mIsDefault = isDefault;
    }

    @Override
    public long getId() {
        // Use the unique id of the package (from the underlying context)
        long pre = super.getId();
        // Puts the app uid into bits 24 and up, above the type and source bits. Skins from
        // different uids therefore get different ids even when they share a type and source.
        return pre | ((long) mPackageInfo.applicationInfo.uid << 24);
    }

    /**
     * @hide
     */
    @Override
    public boolean isDefault() {
        return mIsDefault;
    }

    /**
     * Returns the {@link PackageInfo} for this skin.
     * <p>
     * Handy to get the activities, the actual skin is made out of.
     * </p>
     * @return package info for this skin, never null.
     */
    public PackageInfo getPackageInfo() {
        return mPackageInfo;
    }

    /**
     * Gets if a skin is deletable or not. Deletable means that it is not
     * system installed.
     * @return true if the skin is deletable, false otherwise.
     */
    public boolean isDeletable() {
        int flag = mPackageInfo.applicationInfo.flags;
        // Deletable exactly when the FLAG_SYSTEM bit is clear in the application flags.
        return (flag & ApplicationInfo.FLAG_SYSTEM) == 0;
    }

    private static String getName(Context context, PackageInfo packageInfo) {
        if (context == null) {
            throw new IllegalArgumentException("Context is null");
        } else if (packageInfo == null) {
            throw new IllegalArgumentException("packageInfo is null");
        } else if (packageInfo.applicationInfo == null) {
            throw new IllegalArgumentException("applicationInfo is null");
        }

        // The label comes from the package manager and may be in a different locale than the
        // current one.
        CharSequence label = packageInfo.applicationInfo.loadLabel(context.getPackageManager());
        return label == null ? null : String.valueOf(label);
    }

    /**
     * Gets the skin color from the skin.
     * @param context the context.
     * @return the primary skin color of the skin.
     * @throws PackageManager.NameNotFoundException If the package cannot be found on the device.
     * @throws Resources.NotFoundException If the color resource cannot be found.
     */
    public int getSkinColor(Context context)
            throws PackageManager.NameNotFoundException, Resources.NotFoundException {
        // Stays 0 when there is no metadata or the SKIN_COLOR entry is missing or 0. In that case
        // no resource lookup happens.
        int skinColor = 0;
        if (mPackageInfo.applicationInfo != null
                && mPackageInfo.applicationInfo.metaData != null) {
            int skinColorId = mPackageInfo.applicationInfo.metaData.getInt(
                    Constants.META_SKIN_COLOR, 0);
            if (skinColorId != 0) {
                Resources resourcesForApplication = context.getPackageManager()
                        .getResourcesForApplication(mPackageInfo.applicationInfo.packageName);
                // Resolved against the skin package's own resources, because the id belongs to
                // that package.
                skinColor = resourcesForApplication.getColor(skinColorId);
            }
        }
        return skinColor;
    }

    @Override
    public int hashCode() {
        // Hashes the package name, matching equals. A null package name hashes to 0.
        String name = getPackageInfo().packageName;
        return name == null ? 0 : name.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        boolean equals = this == o;
        // Two skins are equal when their package names match, whatever their source, default flag
        // or label.
        if (!equals && (o instanceof Skin)) {
            equals = TextUtils.equals(getPackageInfo().packageName,
                    ((Skin) o).getPackageInfo().packageName);
        }
        return equals;
    }

    /** @hide */
    public boolean equals(Uri skinUri) {
        // This overload does not override equals(Object). It is chosen only when the argument's
        // static type is Uri.
        String packageName = UriUtil.getPackageName(skinUri);
        return TextUtils.equals(packageName, getPackageInfo().packageName);
    }

    /** @hide */
    public Uri toUri() {
        return UriUtil.getPackageUri(getPackageInfo().packageName);
    }
}
