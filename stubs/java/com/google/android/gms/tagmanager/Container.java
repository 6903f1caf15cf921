/*
 * Stand-in for a Google Tag Manager container: the values of a JSON container.
 */
package com.google.android.gms.tagmanager;

import org.json.JSONObject;

public class Container {

    private final JSONObject mValues;

    public Container(JSONObject values) {
        mValues = values;
    }

    public long getLong(String key) {
        return mValues.optLong(key, 0);
    }

    public boolean getBoolean(String key) {
        return mValues.optBoolean(key, false);
    }
}
