/*
 * Process-wide gate for Google Analytics reporting: init creates one shared instance from the
 * application context, and getInstance returns null until init has run. Every push and lookup goes
 * through getTagManager, which returns null while reporting is disabled, so pushes then do nothing
 * and lookups return 0, false or the caller's default. The tag manager is created lazily on first
 * enabled use unless setTagManager supplied one first.
 */
package com.velnenor.runtimeskinning.common.analytics;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.velnenor.gagtmhelper.GaGtmSystemSetting;
import com.velnenor.runtimeskinning.picker.R;

/**
 * Wrapper class that handles whether Google Analytics reporting is enabled according to both
 * {@link R.bool#ga_reporting_enabled} and {@link GaGtmSystemSetting}.
 */
public class GaGtmWrapper {

    /**
     * Stays null until init runs, so callers of getInstance may receive null.
     */
    private static GaGtmWrapper sSharedGaGtmWrapper = null;
    private Context mContext;
    private boolean mEnabled;
    private GaTagManager mTagManager;

    private GaGtmWrapper(@NonNull Context context) {
        mEnabled = context.getResources().getBoolean(R.bool.ga_reporting_enabled);
        mContext = context;
    }

    public static void init(@NonNull Context context) {
        // Only the first init creates the instance; later calls, even with another context, are
        // ignored.
        if (sSharedGaGtmWrapper == null) {
            sSharedGaGtmWrapper = new GaGtmWrapper(context.getApplicationContext());
        }
    }

    public static GaGtmWrapper getInstance() {
        return sSharedGaGtmWrapper;
    }

    public boolean isEnabled() {
        // Both the resource flag and the system setting must allow reporting, and the setting is
        // checked again on every call.
        return mEnabled && GaGtmSystemSetting.isSomcGaEnabled(mContext);
    }

    public void setTagManager(@NonNull GaTagManager tagManager) {
        mTagManager = tagManager;
    }

    @Nullable
    private GaTagManager getTagManager() {
        // Returning before the lazy creation below means no GaTagManagerImpl is built, and so GTM
        // is never initialised, while reporting is disabled.
        if (!isEnabled()) {
            return null;
        }

        if (mTagManager == null) {
            mTagManager = new GaTagManagerImpl(mContext);
        }

        return mTagManager;
    }

    public void pushEvent(@NonNull String category, @NonNull String action, @Nullable String label,
                         long value) {
        GaTagManager tagManager = getTagManager();
        if (tagManager != null) {
            tagManager.pushEvent(category, action, label, value);
        }
    }

    public void pushThrowable(@NonNull Throwable e) {
        GaTagManager tagManager = getTagManager();
        if (tagManager != null) {
            tagManager.pushThrowable(e);
        }
    }

    public long getLong(@NonNull String key) {
        GaTagManager tagManager = getTagManager();
        // This overload has no caller default, so 0 is returned when disabled.
        return tagManager == null ? 0 : tagManager.getLong(key);
    }

    public long getLong(@NonNull String key, long defaultValue) {
        GaTagManager tagManager = getTagManager();
        // ExceptionLoggingUtil passes Long.MAX_VALUE as the default here, so while disabled no
        // level reaches the threshold and nothing is reported.
        return tagManager == null ? defaultValue : tagManager.getLong(key, defaultValue);
    }

    public boolean getBoolean(@NonNull String key) {
        GaTagManager tagManager = getTagManager();
        return tagManager != null && tagManager.getBoolean(key);
    }

}
