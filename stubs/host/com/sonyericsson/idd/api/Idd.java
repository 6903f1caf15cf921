/*
 * Stand-in for the device's IDD agent, a platform library that the picker finds by reflection
 * under this class name: records every addAppDataJSON call where a run can read it.
 */
package com.sonyericsson.idd.api;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Idd {

    private static final List<JSONObject> sReports = new ArrayList<>();

    public static synchronized void addAppDataJSON(String packageName, String versionName,
            int versionCode, JSONObject data) {
        sReports.add(data);
    }

    /**
     * The reported data so far, oldest first; clears the record.
     */
    public static synchronized List<JSONObject> takeReports() {
        List<JSONObject> reports = new ArrayList<>(sReports);
        sReports.clear();
        return reports;
    }
}
