/*
 * Holds the string keys, intent actions, permission names, manifest metadata keys and package and
 * component names that the skin picker shares across its classes, plus one prebuilt intent and the
 * preference keys. Every member is static, and the class and its nested Preferences class cannot
 * be instantiated, so callers always read the same values. Nothing in the class has behaviour
 * beyond the construction of the component name and the intent in their initialisers.
 */
package com.velnenor.runtimeskinning.common;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

public final class Constants {
    public static final String TAG = "skin-picker";

    /**
     * Both are compile-time constants, so any branch guarded by them is dropped at compile time
     * while they stay false; setting one to true turns that logging on.
     */
    public static final boolean LOGD = false;
    public static final boolean LOGV = false;

    public static final int DEFAULT_FLAGS = 980;

    /**
     * The extra keys pair with the action strings below: an intent carries an action plus the
     * extras its handler reads, so a key must match exactly on both the sending and receiving
     * sides.
     */
    public static final String KEY_WALLPAPER_TYPE =
            "com.velnenor.runtimeskinning.picker.internal.intent.extra.WALLPAPER_TYPE";
    public static final String KEY_SOUND_TYPES =
            "com.velnenor.runtimeskinning.picker.internal.intent.extra.SOUND_TYPES";

    /**
     * The two pending-intent keys hold, in their names, the apply and delete cases, which mirror
     * the two confirm actions further down.
     */
    public static final String KEY_PENDING_INTENT_APPLY =
            "com.velnenor.runtimeskinning.picker.intent.extra.PENDING_INTENT_APPLY";
    public static final String KEY_PENDING_INTENT_DELETE =
            "com.velnenor.runtimeskinning.picker.intent.extra.PENDING_INTENT_DELETE";

    public static final String KEY_SELECTED_GROUPS =
            "com.velnenor.runtimeskinning.picker.intent.extra.SELECTED_GROUPS";

    public static final String KEY_EXTRA_PENDING_INTENT_ON_APPLIED =
            "com.velnenor.runtimeskinning.picker.intent.extra.PENDING_INTENT_ON_APPLIED";
    public static final String KEY_EXTRA_PENDING_INTENT_ON_APPLY_CANCELED =
            "com.velnenor.runtimeskinning.picker.intent.extra.PENDING_INTENT_ON_APPLY_CANCELED";

    public static final String ACTION_CONFIRM_APPLY_SKIN =
            "com.velnenor.runtimeskinning.picker.intent.action.CONFIRM_APPLY_SKIN";
    public static final String ACTION_CONFIRM_DELETE_SKIN =
            "com.velnenor.runtimeskinning.picker.intent.action.CONFIRM_DELETE_SKIN";

    public static final String ACTION_SET_RUNTIME_THEME =
            "com.sonyericsson.theme.intent.action.SET_RUNTIME_THEME";
    public static final String ACTION_APPLY_SKIN =
            "com.velnenor.runtimeskinning.picker.intent.action.APPLY_SKIN";
    public static final String ACTION_APPLY_SKIN_INSTANTLY =
            "com.velnenor.runtimeskinning.picker.intent.action.APPLY_SKIN_INSTANTLY";

    public static final String ACTION_CONFIGURE_SKIN =
            "com.velnenor.runtimeskinning.picker.intent.action.CONFIGURE_SKIN";

    public static final String ACTION_SET_LOCKSCREEN_WALLPAPER =
            "com.velnenor.lockscreen.SET_LOCKSCREEN_WALLPAPER";

    /**
     * Permission names must match the names declared in a manifest character for character, or the
     * permission check fails.
     */
    public static final String RUNTIME_SKIN_PERMISSION =
            "com.velnenor.permission.RUNTIME_SKIN";

    public static final String PERMISSION_SET_LOCKSCREEN_WALLPAPER =
            "com.velnenor.permission.SET_LOCKSCREEN_WALLPAPER";

    public static final String KEY_ENTRY_POINT = "entry_point";

    /**
     * Three skin-permission metadata keys differ only by their version suffix, so each version is
     * looked up as a separate key.
     */
    public static final String META_SKIN_COLOR =
            "com.velnenor.runtimeskinning.core.SKIN_COLOR";
    public static final String META_SKIN_PERMISSION =
            "com.velnenor.runtimeskinning.SKIN_PERMISSIONS";
    public static final String META_SKIN_PERMISSION_V2 =
            "com.velnenor.runtimeskinning.SKIN_PERMISSIONS_V2";
    public static final String META_SKIN_PERMISSION_V3 =
            "com.velnenor.runtimeskinning.SKIN_PERMISSIONS_V3";

    /**
     * METADATA: A live_wallpaper.xml is present in the skin.
     */
    public static final String METADATA_LIVE_WALLPAPER =
            "com.velnenor.runtimeskinning.core.live_wallpaper";

    /**
     * METADATA: The lockscreen_background is present in the skin.
     */
    public static final String METADATA_LOCKSCREEN_WALLPAPER =
            "com.velnenor.runtimeskinning.core.lockscreen_background";

    /**
     * METADATA: The lockscreen_background for live wallpapers is present in the skin.
     */
    public static final String METADATA_LOCKSCREEN_WALLPAPER_FOR_LIVE_WALLPAPER =
            "com.velnenor.runtimeskinning.core.lockscreen_background_for_live_wallpaper";

    /**
     * METADATA: Image wallpapers is present in the skin.
     */
    public static final String METADATA_WALLPAPER =
            "com.velnenor.runtimeskinning.core.image_wallpaper";

    /**
     * METADATA: The skin info of the skin.
     */
    public static final String METADATA_SKIN_INFO =
            "com.velnenor.runtimeskinning.core.SKIN_INFO";


    /**
     * METADATA: Use the ImageView as preview.
     * Must link to a drawable.
     * Format: 9-patch drawable.
     * Example: preview_9patch.png
     */
    public static final String METADATA_PREVIEW =
            "com.velnenor.runtimeskinning.core.SKIN_PREVIEW";

    /**
     * This key lies outside the runtimeskinning namespace, like the lockscreen action and
     * permission above.
     */
    public static final String META_LOCKSCREEN_MULTIUSER_SUPPORT =
            "com.velnenor.lockscreen.MULTI_USER_SUPPORT";

    /**
     * Matches the scheme Android uses in package URIs.
     */
    public static final String PACKAGE_SCHEME = "package";

    public static final String THEMEMANAGER_LEGACY_PACKAGE_NAME = "com.sonyericsson.thememanager";

    public static final String THEMEMANAGER_LEGACY_STRING_PRESET_WALLPAPER = "preset_wallpaper";
    /**
     * Together with TYPE_DRAWABLE below, these match the resource type names Android uses for
     * string and drawable resources.
     */
    public static final String TYPE_STRING = "string";

    public static final String SKIN_PICKER_PACKAGE_NAME = "com.velnenor.runtimeskinning.picker";

    public static final String ANDROID_PACKAGE_NAME = "android";

    public static final String SKIN_PICKER_ACTIVITY_NAME =
            "com.velnenor.runtimeskinning.picker.SkinPickerActivity";

    /**
     * Built from the two strings above; they are declared earlier and so are already set when this
     * initialiser runs.
     */
    public static final ComponentName SKIN_PICKER_COMPONENT_NAME =
            new ComponentName(SKIN_PICKER_PACKAGE_NAME, SKIN_PICKER_ACTIVITY_NAME);

    /**
     * Both flags together start the target in a new task and clear any activities already in it;
     * the field is a single shared mutable Intent, so a change made through it is seen by every
     * later reader.
     */
    public static final Intent WHATS_NEW_INTENT = new Intent(Intent.ACTION_VIEW,
            Uri.parse("entrance://app/themes")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
            | Intent.FLAG_ACTIVITY_CLEAR_TASK);

    public static final String CONFIG_DEFAULT_SKINPACKAGE = "config_defaultSkinPackage";

    public static final String TYPE_DRAWABLE = "drawable";

    /**
     * Private so the class serves only as a holder of static values.
     */
    private Constants() {
        //No instance
    }

    /**
     * {@link EntryPoint} defines different entry points for entering the skin picker.
     */
    public enum EntryPoint {
        /**
         * The default entry point. Example is entering from the app launcher
         */
        HOME,
        /**
         * Entry points from the Settings menu
         */
        SETTINGS,
        /**
         * Entry point from a notification
         */
        NOTIFICATION,
        /**
         * Silent entry point.
         */
        SILENT,
        /**
         * Nudge entry point.
         */
        NUDGE
    }

    /**
     * Key names for the picker's shared preferences, held apart from the intent and manifest
     * strings above.
     */
    public static final class Preferences {
        public static final String SHOULD_SHOW_THEMES_NUDGE = "show_nudge";
        public static final String INSTALLED_SKINS = "installed_skins";
        public static final String APPLIED_SKIN = "applied_skin";

        /**
         * A boolean flag indicating if we've moved shared preferences from
         * user encrypted storage to device encrypted storage.
         */
        public static final String MIGRATION_COMPLETE = "migrated_from_user_encrypted_storage";

        /**
         * Private so this nested holder also cannot be instantiated.
         */
        private Preferences() {
            //No instance
        }
    }
}
