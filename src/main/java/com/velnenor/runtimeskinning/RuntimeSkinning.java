package com.velnenor.runtimeskinning;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.os.RemoteException;

/**
 * The FLAG_ values are distinct bits and combine with OR. For example, FLAG_INITIAL_SETUP |
 * FLAG_LIVE_WALLPAPER_APPLIED is 0x10004. Each public method checks its arguments first and then
 * delegates to the SkinGlue returned by getSkinGlue.
 */
public class RuntimeSkinning extends RuntimeSkinningHelper {

    /**
     * Extra flag set in change current skin intents when a live wallpaper has been
     * applied.
     */
    public static final int FLAG_LIVE_WALLPAPER_APPLIED = 0x4;

    /**
     * Extra flag set in change current skin intents when a static wallpaper has
     * been applied.
     */
    public static final int FLAG_STATIC_WALLPAPER_APPLIED = 0x8;

    /**
     * Extra flag set in change current skin intents when a customized wallpaper
     * has been applied.
     */
    public static final int FLAG_SET_CUSTOMIZED_WALLPAPER = 0x20;

    /**
     * Extra flag set in change current skin intents when it is part of the
     * initial setup phase of the device.
     */
    public static final int FLAG_INITIAL_SETUP = 0x10000;

    /**
     * Permission required to be held by application to receive the broadcast {@link RuntimeSkinning#newSkinChangedIntent(int)}.
     */
    public static final String PERMISSION_RECEIVE_SKIN_CHANGED = "com.velnenor.runtimeskinning.permission.RECEIVE_SKIN_CHANGED";

    /**
     * Extra key used when storing flags in used in a change skin intents. The
     * flags are defined in {@link RuntimeSkinning#FLAG_INITIAL_SETUP},
     * {@link RuntimeSkinning#FLAG_LIVE_WALLPAPER_APPLIED},
     * {@link RuntimeSkinning#FLAG_SET_CUSTOMIZED_WALLPAPER},
     * {@link RuntimeSkinning#FLAG_STATIC_WALLPAPER_APPLIED}.
     * Refer to {@link Intent#getIntExtra(String, int)} with either string
     * directly or as {@link RuntimeSkinning#EXTRA_FLAGS}.
     */
    public final static String EXTRA_FLAGS = "com.velnenor.runtimeskinning.flags";

    /**
     * Extra key used when storing enabled skin module group identifiers.
     */
    public final static String EXTRA_ENABLED_GROUPS = "com.velnenor.runtimeskinning.enabledgroups";

    public RuntimeSkinning() {
    }

    /**
     * This constructor is package-private, so only code in this package can supply the SkinGlue
     * directly.
     */
    RuntimeSkinning(SkinGlue skinGlue) {
        super(skinGlue);
    }

    /**
     * <p>
     * Check if the specified (theme) package had its signatures verified. This
     * is a package compatibility check. This check includes contacting
     * systemservices and can be time-consuming.
     * </p>
     *
     * @param context The context used to perform the check.
     * @param skinPackage the PackageInfo for the skin.
     * @return true if the specified package had its signature verified, false
     *         otherwise
     * @throws RemoteException if an error occurred when communicating with the
     *             system services.
     * @throws NullPointerException If any of the parameters are {@code null}
     * @see {@link #isTrusted(Context, PackageInfo)}
     */
    public boolean isVerified(Context context, PackageInfo skinPackage) throws RemoteException, NullPointerException {
        if (context == null || skinPackage == null) {
            throw new NullPointerException();
        }

        SkinGlue skinGlue = getSkinGlue(context);
        // The check is answered for the calling user, as given by myUserId.
        return skinGlue.isVerified(context, skinPackage, skinGlue.myUserId(context));
    }

    /**
     * <p>
     * Check if the specified package is registered as trusted.
     * </p>
     *
     * @param context The context used to perform the check.
     * @param skinPackage the PackageInfo for the skin.
     * @return true if the specified package is trusted
     * @throws RemoteException if an error occurred when communication with
     *             system services.
     * @throws NullPointerException If any of the parameters are {@code null}
     */
    public boolean isTrusted(Context context, PackageInfo skinPackage) throws RemoteException, NullPointerException {

        if (context == null || skinPackage == null) {
            throw new NullPointerException();
        }

        SkinGlue skinGlue = getSkinGlue(context);
        // Trust is judged for the calling user, separately from isVerified.
        return skinGlue.isTrusted(context, skinPackage, skinGlue.myUserId(context));
    }

    /**
     * Call to determine if a specific skin resource is being overlaid a
     * system-provided resource of the specified target resource id.
     *
     * @param context The context used to perform the resource check.
     * @param resources The system-provided non-skin resources.
     * @param skinResId A valid, non-zero resource id inside this skin.
     * @param systemResId A valid resource id to be looked-up in
     *            {@code resources}
     * @return {@code true} if the current runtime skin is overlaying the
     *         resource with {@code resource}. {@code false} if no skin is
     *         active, thus the system-provided bundled resource is used.
     * @throws RemoteException if an error occurred when communication with
     *             system services.
     * @throws NullPointerException If any of the parameters are {@code null}
     * @throws IllegalArgumentException If either resource id is {@code 0} or the
     *             {@code skinResId} and {@code systemResId} does not share the
     *             same package id.
     */
    public boolean isResourceOverlaid(Context context, Resources resources, int skinResId, int systemResId) throws RemoteException, NullPointerException, IllegalArgumentException {
        if (context == null || resources == null) {
            throw new NullPointerException();
        } else if (skinResId == 0 || systemResId == 0 || (skinResId & 0xFF000000) != (systemResId & 0xFF000000)) {
            throw new IllegalArgumentException();
        }

        SkinGlue skinGlue = getSkinGlue(context);
        return skinGlue.isResourceOverlaid(context, resources, skinResId, systemResId);
    }

    /**
     * <p>
     * Set the current skin to use throughout the system. To disable the
     * current skin, set a {@code null} skin.
     * </p>
     *
     * @param context The context used to dispatch the skin change.
     * @param skinPackage Skin package to apply, {@code null} disables skinning.
     * @throws RemoteException If an error occurred when communicating with
     *             system services.
     * @throws IllegalArgumentException If {@code skinPackage} is not a valid
     *             runtime skin.
     * @throws NullPointerException If {@code context} is {@code null}
     * @throws SecurityException If application does not have the required
     *             permission to change the skin.
     */
    public void setCurrentSkin(Context context, PackageInfo skinPackage) throws RemoteException, IllegalArgumentException, NullPointerException, SecurityException {
        // The enabled groups are passed on as null.
        setCurrentSkin(context, skinPackage, null);
    }

    /**
     * <p>
     * Set the current skin to use throughout the system. To disable the
     * current skin, set a {@code null} skin.
     * </p>
     * @param context The context used to dispatch the skin change.
     * @param skinPackage Skin package to apply, {@code null} disables skinning.
     * @param enabledGroups An integer array representing enabled groups, or {@code null}.
     * @throws RemoteException If an error occurred when communicating with
     *             system services.
     * @throws IllegalArgumentException If {@code skinPackage} is not a valid
     *             runtime skin.
     * @throws NullPointerException If {@code context} is {@code null}
     * @throws SecurityException If application does not have the required
     *             permission to change the skin.
     */
    public void setCurrentSkin(Context context, PackageInfo skinPackage, int[] enabledGroups)
            throws RemoteException, IllegalArgumentException, NullPointerException, SecurityException {

        // A null skin skips the isSkin check and is handed on to disable skinning. A non-null skin
        // must pass isSkin first.
        if (context == null) {
            throw new NullPointerException();
        } else if (skinPackage != null && !this.isSkin(context, skinPackage)) {
            throw new IllegalArgumentException("Not a valid runtime skin");
        }

        SkinGlue skinGlue = getSkinGlue(context);
        // Enabled groups are passed through as given, null included.
        skinGlue.setSkin(context, skinPackage, skinGlue.myUserId(context), enabledGroups);
    }

    /**
     * <p>
     * Create an Intent to be dispatched to change the current skin globally
     * and optionally show an activity containing a loading wheel.
     * </p>
     *
     * @param context Context.
     * @param skinPackage Skin package, do not change.
     * @param showUI {@code true} to display an activity with a loading wheel.
     * @return Intent to change the current skin.
     * @throws RemoteException If a system error occurred.
     * @throws NullPointerException If any of the parameters are {@code null}
     * @throws IllegalArgumentException If specified skin package is not a valid runtime skin.
     */
    public Intent newChangeCurrentSkinAndResourcesIntent(Context context, PackageInfo skinPackage, boolean showUI) throws RemoteException, NullPointerException, IllegalArgumentException {
        // showUI true maps to flags 0 and false to flags 1, so these overloads cannot carry the
        // FLAG_ constants; those need the int overloads. Bit 0x1 overlaps none of the FLAG_
        // values.
        return this.newChangeCurrentSkinAndResourcesIntent(context, skinPackage, showUI ? 0 : 1);
    }

    /**
     * <p>
     * Create an Intent to be dispatched to change the current skin globally
     * and optionally show an activity containing a loading wheel.
     * </p>
     *
     * @param context Context.
     * @param skinPackage Skin package, do not change.
     * @param showUI {@code true} to display an activity with a loading wheel.
     * @param enabledGroups An integer array representing enabled groups, or {@code null}.
     * @return Intent to change the current skin.
     * @throws RemoteException If a system error occurred.
     * @throws NullPointerException If any of the parameters are {@code null}
     * @throws IllegalArgumentException If specified skin package is not a valid runtime skin.
     */
    public Intent newChangeCurrentSkinAndResourcesIntent(Context context, PackageInfo skinPackage, boolean showUI, int[] enabledGroups) throws RemoteException, NullPointerException, IllegalArgumentException {
        return this.newChangeCurrentSkinAndResourcesIntent(context, skinPackage, showUI ? 0 : 1, enabledGroups);
    }

    /**
     * <p>
     * Create an Intent to be dispatched to change the current skin globally.
     * </p>
     *
     * @param context Context.
     * @param skinPackage Skin package, do not change.
     * @param flags Flags to set in the intent, do not change.
     * @return Intent to change the current skin.
     * @throws RemoteException If a system error occurred.
     * @throws NullPointerException If any of the parameters are {@code null}
     * @throws IllegalArgumentException If specified skin package is not a valid runtime skin.
     */
    public Intent newChangeCurrentSkinAndResourcesIntent(Context context, PackageInfo skinPackage, int flags) throws RemoteException, NullPointerException, IllegalArgumentException {
        // This overload sends no enabled groups.
        return newChangeCurrentSkinAndResourcesIntent(context, skinPackage, flags, null);
    }

    /**
     * <p>
     * Create an Intent to be dispatched to change the current skin globally.
     * </p>
     *
     * @param context Context.
     * @param skinPackage Skin package, do not change.
     * @param flags Flags to set in the intent, do not change.
     * @param enabledGroups An integer array representing enabled groups, or {@code null}.
     * @return Intent to change the current skin.
     * @throws RemoteException If a system error occurred.
     * @throws NullPointerException If any of the parameters are {@code null}
     * @throws IllegalArgumentException If specified skin package is not a valid runtime skin.
     */
    public Intent newChangeCurrentSkinAndResourcesIntent(Context context, PackageInfo skinPackage, int flags, int[] enabledGroups) throws RemoteException, NullPointerException, IllegalArgumentException {
        // Unlike setCurrentSkin, a null skin is rejected here rather than meaning "disable".
        if (context == null || skinPackage == null) {
            throw new NullPointerException("Parameters must not be null");
        }

        // Validation runs before the intent is built, so a package that fails isSkin never reaches
        // RuntimeSkinningUtil.
        if (!isSkin(context, skinPackage)) {
            throw new IllegalArgumentException("Not a valid runtime skin");
        }

        return RuntimeSkinningUtil.newChangeCurrentSkinAndResourcesIntent(context, skinPackage, flags, enabledGroups);
    }

    /**
     * <p>
     * Create a {@link Intent} that is used to broadcast that a skin has been changed and initialized.
     * Receivers need the permission {@link RuntimeSkinning#PERMISSION_RECEIVE_SKIN_CHANGED}.
     * </p>
     *
     * @param flags Any flags added to the intent (example {@link RuntimeSkinning#FLAG_INITIAL_SETUP})
     * @return {@link Intent} to be used to send the broadcast with {@link Context#sendBroadcast(Intent)}.
     */
    public Intent newSkinChangedIntent(int flags) {
        // The intent carries only the action and EXTRA_FLAGS, and no enabled groups. The flags
        // extra is stored even when it is 0.
        Intent intent = new Intent("com.velnenor.runtimeskinning.intent.SKIN_CHANGED");
        intent.putExtra(EXTRA_FLAGS, flags);
        return intent;
    }
}
