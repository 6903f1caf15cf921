package com.velnenor.runtimeskinning.configactivity.resource;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.velnenor.runtimeskinning.configactivity.analytics.ExceptionLoggingUtil;
import com.velnenor.runtimeskinning.configactivity.parser.OverlayResources;
import com.velnenor.runtimeskinning.configactivity.util.Util;

import java.util.List;

/**
 * Gives access to the system setting resources of a skin, regardless of category.
 */
public class SystemSettingsBuilder {

    final private Context mContext;

    final private PackageInfo mSkin;

    private List<OverlayResources> mResources;

    /**
     * Only the context is checked here. A null skin is rejected earlier by SystemSettingsGetter,
     * and resources may be null.
     */
    SystemSettingsBuilder(Context context, PackageInfo skin, List<OverlayResources> resources) {
        if (context == null) {
            throw new IllegalArgumentException();
        }
        mContext = context;
        mSkin = skin;
        mResources = resources;
    }

    /**
     * @return True if a Setting is available to configure
     */
    public boolean isLiveWallpaperAvailable() {
        // Each check builds a fresh resource object. A null result from the factory counts as not
        // available.
        SystemSettingResource r = LiveWallpaperResource.newInstance(this);
        return r != null && r.isAvailable();
    }

    /**
     * @return True if a Setting is available to configure
     */
    public boolean isStaticWallpaperAvailable() {
        SystemSettingResource r = StaticWallpaperResource.newInstance(this);
        return r != null && r.isAvailable();
    }

    /**
     * @return True if a Setting is available to configure
     */
    public boolean isRingtoneSoundAvailable() {
        SystemSettingResource r = MediaAudioResource.newRingtone(this);
        return r != null && r.isAvailable();
    }

    /**
     * @return True if a Setting is available to configure
     */
    public boolean isAlarmSoundAvailable() {
        SystemSettingResource r = MediaAudioResource.newAlarm(this);
        return r != null && r.isAvailable();

    }

    /**
     * @return True if a Setting is available to configure
     */
    public boolean isNotificationSoundAvailable() {
        SystemSettingResource r = MediaAudioResource.newNotification(this);
        return r != null && r.isAvailable();
    }

    public ComponentName getLiveWallpaperComponentName() {
        // No null check here, so call this only after isLiveWallpaperAvailable returns true, as
        // SystemSettingsGetter does.
        LiveWallpaperResource lwr = LiveWallpaperResource.newInstance(this);
        return lwr.getLiveWallpaper();
    }

    /**
     * @return StaticWallpaperResource if any
     */
    public StaticWallpaperResource getStaticWallpaperResource() {
        return StaticWallpaperResource.newInstance(this);
    }

    Context getContext() {
        return mContext;
    }

    PackageInfo getSkin() {
        return mSkin;
    }

    @Nullable
    List<OverlayResources> getOverlayResources() {
        return mResources;
    }

    /**
     * Retrieves meta-data for the package without crashing.
     */
    Bundle getMetaData(String pkg) {
        Bundle metaData = null;
        // A null or empty package name returns null without a lookup. A package that can't be
        // found is logged at debug level and also returns null.
        if (!TextUtils.isEmpty(pkg)) {
            try {
                metaData = Util.getMetaData(getContext(), pkg);
            } catch (PackageManager.NameNotFoundException e) {
                ExceptionLoggingUtil.d("configactivity", "Could not retrieve meta-data for " + pkg, e);
            }
        }
        return metaData;
    }

    /**
     * Retrieves Resources for the package without crashing.
     */
    Resources getResources(String pkg) {
        Resources res = null;
        if (!TextUtils.isEmpty(pkg)) {
            // Our own package uses the context's Resources directly and skips the package lookup.
            if (TextUtils.equals(getContext().getPackageName(), pkg)) {
                res = getContext().getResources();
            } else {
                try {
                    res = Util.getResources(getContext(), pkg);
                } catch (PackageManager.NameNotFoundException e) {
                    ExceptionLoggingUtil.d("configactivity", "Could not retrieve Resources for " + pkg, e);
                }
            }
        }
        return res;
    }
}
