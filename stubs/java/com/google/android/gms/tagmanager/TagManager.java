/*
 * Stand-in for Google Tag Manager (Play services, not served by any registry reached here). No
 * analytics server is reached: pushed events stay in the data layer, where a run can read them.
 */
package com.google.android.gms.tagmanager;

import android.content.Context;

public class TagManager {

    private static TagManager sInstance;

    private final DataLayer mDataLayer = new DataLayer();

    public static synchronized TagManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TagManager();
        }
        return sInstance;
    }

    public void setVerboseLoggingEnabled(boolean enableVerboseLogging) {
        // Nothing is logged here.
    }

    public DataLayer getDataLayer() {
        return mDataLayer;
    }
}
