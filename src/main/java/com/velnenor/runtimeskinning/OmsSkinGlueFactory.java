/*
 * Connects the skinning module to a skin manager service in the core package through one lazily
 * built singleton: init creates it and starts binding, and produceInstance hands it out. Skin
 * checks rest on requested permissions and system flags, overlay checks compare asset cookies, and
 * the default skin comes from a content provider call. Callers off the main thread reach the bound
 * ISkinManager through getService, which waits for the first connection and is held back by a
 * write lock while a lost connection is rebound. Several SkinGlue methods throw RemoteException
 * with "Not supported".
 */
package com.velnenor.runtimeskinning;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.UserHandle;
import android.util.Log;
import android.util.TypedValue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * "Glue" class that connects this module to the currently used skinning solution
 */
class OmsSkinGlueFactory implements SkinGlueFactory {

    /**
     * Shared by every factory object and null until init runs, so produceInstance returns null
     * before then.
     */
    private static SkinGlueOms sInstance;
    private static boolean DEBUG = false;

    // Constants
    private static final String CLASS_NAME_SKIN_MANAGER_SERVICE =
            "com.velnenor.runtimeskinning.manager." +
            "SkinManagerService";
    private static final String DEFAULT_SKIN_URI =
            "content://com.velnenor.runtimeskinning.provider.defaultskin";
    private static final String DEFAULT_SKIN_METHOD = "getDefaultSkin";
    private static final String DEFAULT_SKIN_TAG = "defaultSkin";
    private static final String OVERLAY_SERVICE = "overlay";

    @Override
    public SkinGlueOms produceInstance() {
        return sInstance;
    }

    @Override
    public boolean isApplicable(Context context) {
        // Applicable only when the platform exposes a system service named "overlay".
        return (ServiceManager.getService(OVERLAY_SERVICE) != null);
    }

    @Override
    public void init(Context context) {
        // Later calls keep the first instance and ignore their context.
        if (sInstance == null) {
            sInstance = new SkinGlueOms(context);
        }
    }

    /**
     * sInstance is read without a check, so init must have run first.
     */
    ISkinManager getService() {
        return sInstance.getService();
    }

    private class SkinGlueOms implements SkinGlue {

        private static final String TAG = "SkinGlueOMS";

        private static final String PERMISSION_RUNTIME_SKIN =
                "com.velnenor.permission.RUNTIME_SKIN";

        /**
         * volatile so the value set in the connection callback is seen by threads waiting in
         * getService.
         */
        private volatile ISkinManager mService;

        private final Context mContext;

        /**
         * Counted down on each connect, but it only drops from one to zero on the first, so later
         * awaits return at once.
         */
        private final CountDownLatch mConnectionInitialized = new CountDownLatch(1);
        /**
         * Write-held from a disconnect until the next connect, so getService readers block during
         * a rebind instead of reading the cleared service.
         */
        private final ReentrantReadWriteLock mServiceConnectionLock = new ReentrantReadWriteLock();

        private final ServiceConnection mServiceConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = ISkinManager.Stub.asInterface(service);
                if (DEBUG) {
                    Log.d(TAG, "onServiceConnected mService=" + mService);
                }
                // Only the thread that locked in onServiceDisconnected can release here; on the
                // first connect no lock is held and this is skipped.
                if (mServiceConnectionLock.isWriteLockedByCurrentThread()) {
                    mServiceConnectionLock.writeLock().unlock();
                }
                mConnectionInitialized.countDown();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Taken before clearing mService and rebinding, and released in onServiceConnected
                // when it runs on the same thread.
                mServiceConnectionLock.writeLock().lock();
                mService = null;
                bindToService();
                if (DEBUG) {
                    Log.d(TAG, "onServiceDisconnected mService=null");
                }
            }
        };

        private SkinGlueOms(Context context) {
            // Use application context to not leak any activities
            mContext = context.getApplicationContext();
            // Binding starts as soon as the singleton is built; the connection arrives later
            // through mServiceConnection.
            bindToService();
        }

        private void bindToService() {
            Intent i = new Intent();
            ComponentName cn = new ComponentName(RuntimeSkinningUtil.CORE_PACKAGE,
                    CLASS_NAME_SKIN_MANAGER_SERVICE);
            i.setComponent(cn);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // BIND_AUTO_CREATE creates the service if it is not running; the result comes back
            // through the connection callbacks.
            mContext.bindService(i, mServiceConnection, Context.BIND_AUTO_CREATE);
        }

        @Override
        public boolean isSkin(Context context, PackageInfo pinf, int userId)
                throws RemoteException {
            if (pinf == null) {
                return false;
            }

            // A PackageInfo fetched without GET_PERMISSIONS has no requested permissions, so it is
            // loaded again; a package that is no longer found is not a skin.
            if (pinf.requestedPermissions == null) {
                try {
                    pinf = context.getPackageManager().getPackageInfo(pinf.packageName,
                            PackageManager.GET_PERMISSIONS);
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            if (null != pinf.requestedPermissions) {
                boolean isSkin = false;
                for (String permission : pinf.requestedPermissions) {
                    if (PERMISSION_RUNTIME_SKIN.equals(permission)) {
                        isSkin = true;
                        break;
                    }
                }
                // In safe mode a package requesting the permission counts only if it is a system
                // app.
                if (isSkin && context.getPackageManager().isSafeMode()) {
                    isSkin = isSystemApp(pinf);
                }
                return isSkin;
            } else {
                return false;
            }
        }

        @Override
        public boolean isVerified(Context context, PackageInfo pinf, int userId)
                throws RemoteException {
            throw new RemoteException("Not supported");
        }

        @Override
        public boolean isTrusted(Context context, PackageInfo pinf, int userId)
                throws RemoteException {
            // isVerified throws here, so the RemoteException reaches the caller before any
            // signature check.
            if (isVerified(context, pinf, userId)) {
                return isSystemApp(pinf) ||
                        context.getPackageManager().checkSignatures(pinf.packageName, "android")
                                == PackageManager.SIGNATURE_MATCH;
            } else {
                return false;
            }
        }

        private boolean isSystemApp(PackageInfo pinf) {
            // Reads applicationInfo, so the PackageInfo must carry it.
            return (pinf.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        }

        @Override
        public boolean isResourceOverlaid(Context context, Resources res, int referenceResId,
                int resourceIdToCheck) throws RemoteException {
            try {
                TypedValue tv = new TypedValue();
                // Passing true resolves references, so the cookie belongs to the final value, not
                // to an alias.
                res.getValue(referenceResId, tv, true);
                int cookieRef = tv.assetCookie;
                res.getValue(resourceIdToCheck, tv, true);
                int cookieCheck = tv.assetCookie;
                // assetCookie identifies the asset path that supplied the value: cookies 1 and 1
                // give false, 1 and 3 give true because the checked value came from another asset
                // path.
                return cookieCheck != cookieRef;
            } catch (Resources.NotFoundException e) {
                // If either id is missing, the resource counts as not overlaid.
                return false;
            }
        }

        @Override
        public boolean isSkinConfigurationChanged(Context context, int changes)
                throws RemoteException {
            throw new RemoteException("Not supported");
        }

        @Override
        public boolean setSkin(Context context, PackageInfo pinf, int userId, int[] groups)
                throws RemoteException {
            throw new RemoteException("Not supported");
        }

        @Override
        public String getSkin(Context context, int userId) throws RemoteException {
            if (DEBUG) {
                Log.d(TAG, "getSkin");
            }
            // This waits like getService, so getSkin must not run on the main thread; a null
            // service gives a null skin.
            ISkinManager service = getService();
            return service == null ? null : service.getSkin();
        }

        @Override
        public int myUserId(Context context) {
            return UserHandle.myUserId();
        }

        @Override
        public boolean supportsInstallableSkins(Context context) {
            return true;
        }

        @Override
        public boolean supportsSelectiveOverlaying() {
            return true;
        }

        @Override
        public boolean isUserSkinningAvailable() throws RemoteException {
            return true;
        }

        @Override
        public String getDefaultSkin(Context context) {
            String ret = null;
            ContentResolver cr = context.getContentResolver();
            if (cr != null) {
                // Calls the provider's method by name; a missing resolver, bundle or key all yield
                // null.
                Bundle b = cr.call(Uri.parse(DEFAULT_SKIN_URI), DEFAULT_SKIN_METHOD, null, null);
                if (b != null) {
                    ret = b.getString(DEFAULT_SKIN_TAG);
                }
            }
            return ret;
        }

        ISkinManager getService() throws IllegalStateException {
            // Checked first because the wait below can block until the service connects.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                throw new IllegalStateException(
                        "getService is not allowed to run on the main thread");
            }
            try {
                mServiceConnectionLock.readLock().lock();
                // Only the wait before the first connect happens here; after a disconnect the
                // write lock has already kept readers out until the service is back.
                if (mService == null) {
                    try {
                        // Blocks until the first connect. On interrupt the current mService,
                        // possibly null, is returned, and the thread stays interrupted.
                        mConnectionInitialized.await();
                    } catch (InterruptedException ex) {
                        Log.e(TAG, "Unable to retrieve ISkinManager");
                        // Restores the interrupt flag so the caller can still see it; mService is
                        // returned as it stands.
                        Thread.currentThread().interrupt();
                    }
                }
                return mService;
            } finally {
                // Unlocking in finally keeps the read lock from leaking when the wait or the
                // return fails.
                mServiceConnectionLock.readLock().unlock();
            }
        }
    }
}
