package com.velnenor.runtimeskinning.picker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.velnenor.runtimeskinning.picker.items.Item;
import com.velnenor.runtimeskinning.picker.items.Skin;

import java.util.List;
import java.util.Set;

/**
 * Simple manager for handling Skins.
 */
public interface SkinManager {

    /**
     * Sets the specified skin with the specified parts and the current activity as callback.
     *
     * @param skin        the skin to set
     * @param wallpaper   which wallpaper type to update, {@code null} to exclude wallpapers
     * @param sounds      which ringtone/sounds to update, {@code null} or empty set to exclude sounds
     * @param groups      which groups to enable
     * @param defaultSkin if the default flags should be used when no wallpaper type is specified
     * @param activity    the current activity
     * @param requestCode the request code to use in the result callback in {@link
     *                    android.app.Activity#onActivityResult(int, int,
     *                    android.content.Intent)}.
     * @return <code>false</code> if the skin operation could not be performed
     */
    boolean setSkin(Skin skin, WallpaperType wallpaper, Set<SoundType> sounds, int[] groups, boolean defaultSkin,
            @NonNull Activity activity, int requestCode);

    /**
     * Creates a new set skin Intent.
     *
     * @param skin a {@link Skin}, must not be {@code null}
     * @return an {@link Intent}, or {@code null} if it could not be obtained
     */
    @WorkerThread
    Intent newSetSkinIntent(@NonNull Skin skin);

    /**
     * Returns the skin with the package name taken from the specified Uri or <code>null</code> if not found.
     *
     * @param uri The data Uri which is normally retrieved from {@link
     *            android.content.Intent#getData()}.
     * @return the skin with specified package name or <code>null</code> if not found
     */
    @WorkerThread
    Skin getSkin(Uri uri);

    /**
     * Returns the active skin or <code>null</code> if no skin is active.
     *
     * @return the active skin or <code>null</code> if no skin is active
     * @throws RuntimeException if called from main thread
     */
    @Nullable
    @WorkerThread
    Skin getCurrentSkin();

    /**
     * Returns the skin with specified package name or <code>null</code> if not found.
     *
     * @param packageName the package name
     * @return the skin with specified package name or <code>null</code> if not found
     * @throws IllegalArgumentException if the packageName is <code>null</code>
     */
    Skin getSkin(@NonNull String packageName);

    /**
     * Returns a list of available skins.
     * <p>
     * Same as calling {@link #getSkins(Item.SourceType)} with {@code null} as
     * {@link Item.SourceType} argument.
     *
     * @return a list of available skins, never <code>null</code>
     * @throws RuntimeException if called from main thread
     */
    @WorkerThread
    List<Skin> getSkins();

    /**
     * Returns a list of available skins.
     *
     * @param sourceType Source types to include, {@code null} to include all
     * @return a list of available skins, never <code>null</code>
     * @throws RuntimeException if called from main thread
     */
    @WorkerThread
    List<Skin> getSkins(Item.SourceType sourceType);

    /**
     * WallpaperType types supported by the Theme API.
     */
    enum WallpaperType {

        /**
         * Static wallpaper type.
         */
        STATIC,

        /**
         * Live wallpaper type.
         */
        LIVE;

        /**
         * @param ordinal ordinal value to resolve
         * @return the matching type, or null if no match could be made
         */
        public static WallpaperType valueOf(int ordinal) {
            // Ordinals follow declaration order, so reordering the constants changes which stored
            // int maps to which type. Example: 0 gives STATIC and 1 gives LIVE.
            WallpaperType[] values = WallpaperType.values();
            // Out-of-range input returns null instead of throwing, unlike indexing the array
            // directly. Example: -1 and 2 both give null.
            if (ordinal > -1 && ordinal < values.length) {
                return values[ordinal];
            }
            // Callers must handle null for any ordinal that has no constant.
            return null;
        }

    }

    /**
     * Sound types supported by the Theme API.
     */
    enum SoundType {

        /**
         * Alarm type.
         */
        ALARM,

        /**
         * Notification type.
         */
        NOTIFICATION,

        /**
         * Ringtone type.
         */
        RINGTONE;

        /**
         * @param ordinal ordinal value to resolve
         * @return the matching type, or null if no match could be made
         */
        public static SoundType valueOf(int ordinal) {
            // Mapping follows declaration order. Example: 0 gives ALARM, 1 gives NOTIFICATION and
            // 2 gives RINGTONE. Adding or reordering constants shifts these.
            SoundType[] values = SoundType.values();
            // Negative or too-large ordinals, such as -1 or 3, fall through to null rather than
            // throwing.
            if (ordinal > -1 && ordinal < values.length) {
                return values[ordinal];
            }
            // A null result lets callers skip values that have no matching sound type.
            return null;
        }

    }
}
