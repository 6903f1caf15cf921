package com.velnenor.runtimeskinning;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.os.RemoteException;

/**
 * Connects this module to the skinning solution of the device. Instances come from a
 * {@link SkinGlueFactory}.
 */
public interface SkinGlue {

    boolean isSkin(Context context, PackageInfo pinf, int userId) throws RemoteException;

    boolean isVerified(Context context, PackageInfo pinf, int userId) throws RemoteException;

    boolean isTrusted(Context context, PackageInfo pinf, int userId) throws RemoteException;

    boolean isResourceOverlaid(Context context, Resources res, int referenceResId,
            int resourceIdToCheck) throws RemoteException;

    boolean isSkinConfigurationChanged(Context context, int changes) throws RemoteException;

    boolean setSkin(Context context, PackageInfo pinf, int userId, int[] groups)
            throws RemoteException;

    /**
     * @return the package name of the current skin for the user, empty or null when none.
     */
    String getSkin(Context context, int userId) throws RemoteException;

    int myUserId(Context context);

    boolean supportsInstallableSkins(Context context);

    boolean supportsSelectiveOverlaying();

    boolean isUserSkinningAvailable() throws RemoteException;

    String getDefaultSkin(Context context);
}
