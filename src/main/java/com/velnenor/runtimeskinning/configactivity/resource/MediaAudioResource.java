/*
 * Builds alarm, notification and ringtone sound resources from a skin's overlay raw resources.
 * Each factory supplies its names in preference order, with the "_v2" name first, and the first
 * name found wins. Only the id is kept, not the Resources it came from, so availability rests on
 * the id alone. With no skin the factories return null rather than an empty instance.
 */
package com.velnenor.runtimeskinning.configactivity.resource;

import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.media.RingtoneManager;
import android.text.TextUtils;
import android.util.Pair;

import com.velnenor.runtimeskinning.configactivity.parser.OverlayResources;
import com.velnenor.runtimeskinning.configactivity.util.Util;

import java.util.List;
import java.util.Locale;

class MediaAudioResource implements SystemSettingResource {
    /**
     * Each array is tried front to back, so a skin that defines both names gets its "_v2" sound.
     */
    private static final String[] ALARMS = new String[] {"alarm_sound_v2",
            "alarm_sound"};
    private static final String[] NOTIFICATIONS = new String[] {"notification_sound_v2",
            "notification_sound"};
    private static final String[] RINGTONES = new String[] {"ringtone_sound_v2",
            "ringtone_sound"};

    static SystemSettingResource newAlarm(SystemSettingsBuilder builder) {
        return newInstance(builder, ResourceType.ALARM, RingtoneManager.TYPE_ALARM, ALARMS, "alarm");
    }

    static SystemSettingResource newNotification(SystemSettingsBuilder builder) {
        return newInstance(builder, ResourceType.NOTIFICATION, RingtoneManager.TYPE_NOTIFICATION,
                NOTIFICATIONS, "notification");
    }

    static SystemSettingResource newRingtone(SystemSettingsBuilder builder) {
        return newInstance(builder, ResourceType.RINGTONE, RingtoneManager.TYPE_RINGTONE, RINGTONES,
                "ringtone");
    }

    private static MediaAudioResource newInstance(SystemSettingsBuilder builder, ResourceType type,
            int ringtoneType, String[] rawResNames, String name) {
        if (builder == null || type == null || TextUtils.isEmpty(name)) {
            throw new IllegalArgumentException();
        }
        MediaAudioResource res = null;
        PackageInfo skin = builder.getSkin();
        if (skin != null) {
            int identifier = 0;
            List<OverlayResources> overlayResources = builder.getOverlayResources();
            // The loop stops at the first overlay match; if none matches, identifier stays 0 and
            // the resource reports itself unavailable.
            for (String rawResName : rawResNames) {
                Pair<Resources, Integer> id = Util.getIdentifier(overlayResources, rawResName,
                        "raw");
                if (id != null) {
                    identifier = id.second;
                    break;
                }
            }
            res = new MediaAudioResource(type, ringtoneType, identifier);
        }
        return res;
    }

    private final int mResId;
    private final ResourceType mType;
    private final int mRingtoneType;

    /**
     * ringtoneType holds a RingtoneManager TYPE_ constant; it is stored unchecked and only appears
     * in toString.
     */
    MediaAudioResource(ResourceType type, int ringtoneType, int resId) {
        if (type == null) {
            throw new IllegalArgumentException();
        }
        mType = type;
        mRingtoneType = ringtoneType;
        mResId = resId;
    }

    @Override
    public ResourceSource getSource() {
        return ResourceSource.RESOURCE;
    }

    @Override
    public boolean isAvailable() {
        return mResId != 0;
    }

    @Override
    public String toString() {
        // Example: an alarm with id 0x12AB prints "MediaAudioResource{mResId=0x000012AB,
        // mType=ALARM, mRingtoneType=4}", because %08X pads the id to eight uppercase hex digits.
        return String.format(Locale.ENGLISH,
                "%s{mResId=0x%08X, mType=%s, mRingtoneType=%d}",
                getClass().getSimpleName(), mResId, mType, mRingtoneType);
    }

    @Override
    public ResourceType getType() {
        return mType;
    }
}
