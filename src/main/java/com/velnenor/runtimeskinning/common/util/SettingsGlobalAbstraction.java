package com.velnenor.runtimeskinning.common.util;

import android.content.Context;
import android.provider.Settings;

/**
 * Reads the Settings.Global values that the picker depends on.
 */
public class SettingsGlobalAbstraction {

    private final Context mContext;

    public SettingsGlobalAbstraction(Context context) {
        mContext = context;
    }

    /**
     * @return true once the device has been set up.
     */
    public boolean isDeviceProvisioned() {
        return Settings.Global.getInt(mContext.getContentResolver(),
                Settings.Global.DEVICE_PROVISIONED, 0) != 0;
    }
}
