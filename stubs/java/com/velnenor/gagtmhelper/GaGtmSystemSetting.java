/*
 * Stand-in for the maker's GA/GTM helper library, which no registry serves: the device-wide
 * analytics opt-in, the Settings.Global value "ga_gtm_enabled" (1 = on, off by default).
 */
package com.velnenor.gagtmhelper;

import android.content.Context;
import android.provider.Settings;

public class GaGtmSystemSetting {

    public static final String SETTING = "ga_gtm_enabled";

    public static boolean isSomcGaEnabled(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), SETTING, 0) == 1;
    }
}
