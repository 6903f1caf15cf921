/*
 * Holds logging switches (both off), the log tag, and fixed file names for ringtone, notification
 * and alarm files.
 */
package com.velnenor.runtimeskinning.upholsterer;

public class Constants {
    public static final boolean LOGV = false;
    public static final boolean LOGD = false;

    public static final String TAG = "skin-picker/upholsterer";
    public static final String RINGTONE_FILE = "ringtone";
    public static final String NOTIFICATION_FILE = "notification";
    public static final String ALARM_FILE = "alarm";
}
