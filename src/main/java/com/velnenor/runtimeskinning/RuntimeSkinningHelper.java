package com.velnenor.runtimeskinning;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.RemoteException;
import android.text.TextUtils;

/**
 * Queries of the current skinning solution, answered through a {@link SkinGlue}.
 */
public class RuntimeSkinningHelper {

    private static final SkinGlueFactory[] FACTORIES = { new OmsSkinGlueFactory() };

    private SkinGlue mSkinGlue;

    public RuntimeSkinningHelper() {
    }

    RuntimeSkinningHelper(SkinGlue skinGlue) {
        mSkinGlue = skinGlue;
    }

    /**
     * @return the glue given to the constructor, else the one of the first applicable factory.
     * @throws IllegalStateException if no skinning solution is available.
     */
    SkinGlue getSkinGlue(Context context) {
        if (mSkinGlue == null) {
            for (SkinGlueFactory factory : FACTORIES) {
                if (factory.isApplicable(context)) {
                    factory.init(context);
                    mSkinGlue = factory.produceInstance();
                    break;
                }
            }
            if (mSkinGlue == null) {
                throw new IllegalStateException("No skinning solution available");
            }
        }
        return mSkinGlue;
    }

    public boolean isSkin(Context context, PackageInfo skinPackage) throws RemoteException {
        SkinGlue skinGlue = getSkinGlue(context);
        return skinGlue.isSkin(context, skinPackage, skinGlue.myUserId(context));
    }

    /**
     * Blocks until the skinning core answers, so it must not run on the main thread.
     *
     * @return the current skin, read with its meta-data, or null when no skin is current.
     */
    public PackageInfo getCurrentSkin(Context context) throws RemoteException {
        SkinGlue skinGlue = getSkinGlue(context);
        String packageName = skinGlue.getSkin(context, skinGlue.myUserId(context));
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public String getDefaultSkin(Context context) {
        return getSkinGlue(context).getDefaultSkin(context);
    }

    public boolean supportsSelectiveOverlaying(Context context) {
        return getSkinGlue(context).supportsSelectiveOverlaying();
    }

    public boolean isUserSkinningAvailable(Context context) throws RemoteException {
        return getSkinGlue(context).isUserSkinningAvailable();
    }
}
