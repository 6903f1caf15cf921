/*
 * Sends IDD payloads as JSON by calling a platform API found by reflection. getReporter returns an
 * instance only when that API is found, the app's version name and code could be read, and
 * reporting is enabled in resources; otherwise it returns null and callers report nothing. Each
 * instance holds the app's package name and version, which sendReport passes along with every
 * payload.
 */
package com.velnenor.runtimeskinning.picker.idd;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.velnenor.runtimeskinning.common.analytics.ExceptionLoggingUtil;
import com.velnenor.runtimeskinning.picker.Constants;
import com.velnenor.runtimeskinning.picker.R;
import com.velnenor.runtimeskinning.picker.idd.data.IddPayload;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * Reports IDD data to the IDD combiner
 */
class IddReporterImpl implements IddReporter {

    private static final String INVALID_VERSION_NAME = "-1";

    private static final int INVALID_VERSION_CODE = -1;

    /**
     * Cached reflected static method, shared by all instances; it stays null when lookup fails, so
     * lookup is tried again on the next getReporter call.
     */
    private static Method sAddAppDataJson = null;

    private final int mVersionCode;

    private final String mPackageName;

    private final String mVersionName;

    public static IddReporterImpl getReporter(Context context) {
        String packageName = context.getPackageName();

        PackageManager packageManager = context.getPackageManager();
        String versionName = getVersionName(packageManager, packageName);
        int versionCode = getVersionCode(packageManager, packageName);
        boolean iddReportingEnabled = context.getResources().getBoolean(R.bool.idd_reporting_enabled);

        IddReporterImpl result = null;
        // Checked first so the reflective lookup is done and cached before any instance can call
        // sendReport.
        if (lazilyInitializeAddAppDataMethod() != null
                && versionName != INVALID_VERSION_NAME
                && versionCode != INVALID_VERSION_CODE
                && iddReportingEnabled) {
            result = new IddReporterImpl(packageName,
                    versionName,
                    versionCode);
        }
        return result;
    }

    private IddReporterImpl(String packageName, String versionName, int versionCode) {
        mPackageName = packageName;
        mVersionName = versionName;
        mVersionCode = versionCode;
    }

    @Override
    public boolean sendReport(IddPayload payload) {
        // Returns true only when the payload produced JSON and the call completed; a null JSON
        // object skips the call and returns false.
        boolean result = false;
        try {
            JSONObject jsonPayload = payload.toJson();
            if (jsonPayload != null) {
                // The target is a static method, so the receiver is null, and the arguments follow
                // the parameter types used for the lookup.
                sAddAppDataJson.invoke(null, mPackageName, mVersionName, mVersionCode, jsonPayload);
                result = true;
            }
        } catch (InvocationTargetException | IllegalAccessException | LinkageError e) {
            ExceptionLoggingUtil.e(Constants.TAG, "Unable to invoke IDD addAppDataJSON API", e);
        }
        return result;
    }

    private static Method lazilyInitializeAddAppDataMethod() {
        if (sAddAppDataJson == null) {
            try {
                // Looks up a static method taking package name, version name, version code and a
                // JSON payload; if the class or method is absent, the failure is only logged at
                // verbose level and null is returned.
                Class<?> essIddClass = Class.forName("com.sonyericsson.idd.api.Idd");
                Class<?>[] methodParameterTypes = new Class<?>[]{String.class,
                        String.class,
                        int.class,
                        JSONObject.class};
                sAddAppDataJson = essIddClass.getMethod("addAppDataJSON", methodParameterTypes);
            } catch (ReflectiveOperationException e) {
                ExceptionLoggingUtil.v(Constants.TAG, "Unable to reflect IDD API", e);
            }
        }
        return sAddAppDataJson;
    }


    private static String getVersionName(PackageManager packageManager, String packageName) {
        // getReporter compares the result with INVALID_VERSION_NAME by reference.
        String versionName = INVALID_VERSION_NAME;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            ExceptionLoggingUtil.e(Constants.TAG, "Could not get version name", e);
        }
        return versionName;
    }

    /**
     * Reads the package info again rather than sharing it with getVersionName; a missing package
     * leaves INVALID_VERSION_CODE.
     */
    private static int getVersionCode(PackageManager packageManager, String packageName) {
        int versionCode = INVALID_VERSION_CODE;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            ExceptionLoggingUtil.e(Constants.TAG, "Could not get version code", e);
        }
        return versionCode;
    }
}
