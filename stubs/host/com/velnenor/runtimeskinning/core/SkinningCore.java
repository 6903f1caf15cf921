/*
 * Stand-in for the skinning core, another program (a system app), and for the platform parts
 * that the library needs, set up inside a Robolectric run: the "overlay" system service, the core
 * package with its skin manager service, change-skin activity and default-skin provider, and the
 * two sample skins built from stubs/skins. Tests and the start command call install() first.
 */
package com.velnenor.runtimeskinning.core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.om.IOverlayManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.tagmanager.TagManager;
import com.sonyericsson.idd.api.Idd;
import com.velnenor.runtimeskinning.common.analytics.GaGtmWrapper;
import com.velnenor.runtimeskinning.common.util.NotificationHelper;
import com.velnenor.runtimeskinning.manager.SkinManagerService;
import com.velnenor.runtimeskinning.picker.idd.IddEventManagerService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.function.BooleanSupplier;

public final class SkinningCore {

    public static final String PACKAGE = "com.velnenor.runtimeskinning.core";
    /** The sample system skin, the default one. */
    public static final String AURORA = "com.velnenor.sample.skin.aurora";
    /** The sample downloaded skin. */
    public static final String EMBER = "com.velnenor.sample.skin.ember";

    private static final String SKINS_DIR = "target/skins";
    private static SkinningCore sCore;

    final SkinManagerService service = new SkinManagerService();
    private final Application mApp;

    private SkinningCore(Application app) {
        mApp = app;
    }

    static SkinningCore get() {
        return sCore;
    }

    /**
     * Sets up the core and installs both sample skins, none of them current.
     */
    public static SkinningCore install() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        sCore = new SkinningCore(app);
        // A fresh process for the app's and the library's process-wide caches.
        ReflectionHelpers.setStaticField(
                Class.forName("com.velnenor.runtimeskinning.OmsSkinGlueFactory"), "sInstance",
                null);
        ReflectionHelpers.setStaticField(
                com.velnenor.runtimeskinning.upholsterer.util.Util.class, "sDefaultSkin", null);
        ReflectionHelpers.setStaticField(IddEventManagerService.class, "sIddEventManager", null);
        ReflectionHelpers.setStaticField(NotificationHelper.class, "sBlocking", false);
        ReflectionHelpers.setStaticField(TagManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(GaGtmWrapper.class, "sSharedGaGtmWrapper", null);
        GaGtmWrapper.init(app);
        Idd.takeReports();

        // Robolectric registers the manifest's receivers with their actions only; a device also
        // matches their <data android:scheme="package" />, without which no package broadcast
        // reaches them.
        for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
            IntentFilter filter = receiver.getIntentFilter();
            if (filter.countActions() > 0
                    && filter.getAction(0).startsWith("android.intent.action.PACKAGE_")) {
                filter.addDataScheme("package");
            }
        }

        ShadowServiceManager.addBinderService("overlay", IOverlayManager.class,
                new IOverlayManager.Default());

        PackageInfo core = new PackageInfo();
        core.packageName = PACKAGE;
        core.versionCode = 1;
        core.applicationInfo = new ApplicationInfo();
        core.applicationInfo.packageName = PACKAGE;
        core.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        core.applicationInfo.metaData = new Bundle();
        core.applicationInfo.metaData.putInt("com.velnenor.runtimeskinning.LAF_VERSION", 1);
        shadowOf(app.getPackageManager()).installPackage(core);

        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(PACKAGE, SkinManagerService.class.getName()), sCore.service);
        shadowOf(app).setBindServiceCallsOnServiceConnectedDirectly(true);
        Robolectric.setupContentProvider(DefaultSkinProvider.class, DefaultSkinProvider.AUTHORITY);

        sCore.installSkin("aurora", true);
        sCore.installSkin("ember", false);
        return sCore;
    }

    /**
     * Installs the sample skin built as target/skins/{name}.apk.
     */
    public PackageInfo installSkin(String name, boolean system) throws Exception {
        String apk = new File(SKINS_DIR, name + ".apk").getAbsolutePath();
        PackageManager pm = mApp.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(apk, PackageManager.GET_META_DATA
                | PackageManager.GET_PERMISSIONS | PackageManager.GET_SERVICES);
        info.applicationInfo.sourceDir = apk;
        info.applicationInfo.publicSourceDir = apk;
        if (system) {
            info.applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
        }
        shadowOf(pm).installPackage(info);
        ShadowPackageManager.resources.put(info.packageName,
                mApp.createPackageContext(info.packageName, 0).getResources());
        return info;
    }

    /**
     * Installs a sample skin as the package installer does, with its PACKAGE_ADDED broadcast.
     */
    public PackageInfo addSkin(String name) throws Exception {
        PackageInfo info = installSkin(name, false);
        mApp.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED,
                Uri.fromParts("package", info.packageName, null)));
        return info;
    }

    /**
     * Removes a package as the package installer does, with its removal broadcasts.
     */
    public void removePackage(String packageName) {
        shadowOf(mApp.getPackageManager()).removePackage(packageName);
        ShadowPackageManager.resources.remove(packageName);
        Uri data = Uri.fromParts("package", packageName, null);
        mApp.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, data));
        mApp.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_FULLY_REMOVED, data));
    }

    public void setCurrentSkin(String packageName) {
        service.setSkin(packageName);
    }

    public String getCurrentSkin() {
        return service.getSkin();
    }

    /**
     * Runs the change-skin activity that {@code caller} started for a result, as the platform
     * does, and hands its result back.
     *
     * @return the intent the activity was started with
     */
    public Intent runChangeSkin(Activity caller) {
        ShadowActivity.IntentForResult started =
                shadowOf(caller).getNextStartedActivityForResult();
        ActivityController<ChangeSkinActivity> controller = Robolectric.buildActivity(
                ChangeSkinActivity.class, new Intent(started.intent)).create();
        ChangeSkinActivity activity = controller.get();
        shadowOf(caller).receiveResult(started.intent, shadowOf(activity).getResultCode(),
                shadowOf(activity).getResultIntent());
        controller.destroy();
        return started.intent;
    }

    public Context getContext() {
        return mApp;
    }

    /**
     * Delivers pending broadcasts, then runs each start of the service {@code type} that the app
     * has made so far, as the platform does, until the service stops itself.
     */
    public void runStartedServices(Class<? extends Service> type) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        ComponentName component = new ComponentName(mApp, type);
        for (Intent intent : shadowOf(mApp).getAllStartedServices()) {
            if (component.equals(intent.getComponent())) {
                Service service = Robolectric.buildService(type, intent).create()
                        .startCommand(0, 1).get();
                idleUntil(() -> shadowOf(service).isStoppedBySelf());
            }
        }
        shadowOf(mApp).clearStartedServices();
    }

    /**
     * Runs the main looper, as a device does, until {@code condition} holds, background work
     * included; fails after 10 seconds.
     */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for the app");
            }
            Thread.sleep(10);
        }
    }
}
