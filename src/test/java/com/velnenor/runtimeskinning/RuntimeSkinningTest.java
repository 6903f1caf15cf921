/*
 * Robolectric tests of RuntimeSkinning's public calls, run against a SkinningCore fixture
 * installed before each test. The fixture supplies the application context and the skin packages
 * named by its constants. The tests cover which packages count as skins, and making a skin current
 * through the core's change-skin activity. They also cover the blocking getCurrentSkin, the
 * default skin, and the contents and argument checks of the change intents. Further tests check
 * the skin-changed intent and isResourceOverlaid's argument checks. The last checks that
 * setCurrentSkin, isVerified and isTrusted throw through the glue in use.
 */
package com.velnenor.runtimeskinning;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.RemoteException;

import com.velnenor.runtimeskinning.core.ChangeSkinActivity;
import com.velnenor.runtimeskinning.core.SkinningCore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class RuntimeSkinningTest {

    private SkinningCore mCore;
    private Application mApp;
    private RuntimeSkinning mSkinning;

    @Before
    public void setUp() throws Exception {
        // A new core is installed for each test, so no skin is current at the start, as the change
        // test asserts first.
        mCore = SkinningCore.install();
        mApp = (Application) mCore.getContext();
        mSkinning = new RuntimeSkinning();
    }

    private PackageInfo packageInfo(String packageName) throws Exception {
        return mApp.getPackageManager().getPackageInfo(packageName, 0);
    }

    @Test
    public void isSkinTellsSkinsByTheirPermission() throws Exception {
        assertTrue(mSkinning.isSkin(mApp, packageInfo(SkinningCore.EMBER)));
        assertFalse(mSkinning.isSkin(mApp, packageInfo(mApp.getPackageName())));

        // With safe mode on, EMBER stops counting as a skin while AURORA still does.
        shadowOf(mApp.getPackageManager()).setSafeMode(true);
        assertFalse(mSkinning.isSkin(mApp, packageInfo(SkinningCore.EMBER)));
        assertTrue(mSkinning.isSkin(mApp, packageInfo(SkinningCore.AURORA)));
    }

    @Test
    public void changeSkinActivityMakesTheSkinCurrent() throws Exception {
        // The call runs on a worker thread because getCurrentSkin throws on the main thread, as
        // getCurrentSkinRefusesTheMainThread checks. A null result means no skin is current yet.
        assertNull(Executors.newSingleThreadExecutor()
                .submit(() -> mSkinning.getCurrentSkin(mApp)).get());

        Intent change = mSkinning.newChangeCurrentSkinAndResourcesIntent(mApp,
                packageInfo(SkinningCore.EMBER), RuntimeSkinning.FLAG_STATIC_WALLPAPER_APPLIED);
        // Creating the activity with the change intent is how the core receives the request to
        // switch skins.
        Robolectric.buildActivity(ChangeSkinActivity.class, change).create();

        PackageInfo current = Executors.newSingleThreadExecutor()
                .submit(() -> mSkinning.getCurrentSkin(mApp)).get();
        assertEquals(SkinningCore.EMBER, current.packageName);
        // getCurrentSkin reads the package with GET_META_DATA, so its meta-data must be filled in.
        assertNotNull(current.applicationInfo.metaData);
        List<Intent> broadcasts = shadowOf(mApp).getBroadcastIntents();
        // The newest broadcast must be the core's skin-changed intent, carrying the flags from the
        // change intent.
        Intent changed = broadcasts.get(broadcasts.size() - 1);
        assertEquals("com.velnenor.runtimeskinning.intent.SKIN_CHANGED", changed.getAction());
        assertEquals(RuntimeSkinning.FLAG_STATIC_WALLPAPER_APPLIED,
                changed.getIntExtra(RuntimeSkinning.EXTRA_FLAGS, -1));
    }

    @Test
    public void getCurrentSkinRefusesTheMainThread() {
        assertThrows(IllegalStateException.class, () -> mSkinning.getCurrentSkin(mApp));
    }

    @Test
    public void defaultSkinComesFromTheCoreProvider() {
        assertEquals(SkinningCore.AURORA, mSkinning.getDefaultSkin(mApp));
    }

    @Test
    public void changeIntentsCarrySkinFlagsAndGroups() throws Exception {
        PackageInfo skin = packageInfo(SkinningCore.AURORA);

        // The boolean overload maps true to flags 0 and false to flags 1. It adds the groups extra
        // only when groups are passed.
        Intent withUi = mSkinning.newChangeCurrentSkinAndResourcesIntent(mApp, skin, true);
        assertEquals("package:" + SkinningCore.AURORA, withUi.getDataString());
        assertEquals(SkinningCore.PACKAGE, withUi.getPackage());
        assertEquals(0, withUi.getIntExtra(RuntimeSkinning.EXTRA_FLAGS, -1));
        assertFalse(withUi.hasExtra(RuntimeSkinning.EXTRA_ENABLED_GROUPS));

        Intent noUi = mSkinning.newChangeCurrentSkinAndResourcesIntent(mApp, skin, false,
                new int[] { 2 });
        assertEquals(1, noUi.getIntExtra(RuntimeSkinning.EXTRA_FLAGS, -1));
        assertArrayEquals(new int[] { 2 },
                noUi.getIntArrayExtra(RuntimeSkinning.EXTRA_ENABLED_GROUPS));

        // The int overload passes its flags through unchanged, here 0x24.
        Intent flags = mSkinning.newChangeCurrentSkinAndResourcesIntent(mApp, skin, 0x24);
        assertEquals(0x24, flags.getIntExtra(RuntimeSkinning.EXTRA_FLAGS, -1));

        // A package that is not a skin gives IllegalArgumentException, while a null skin gives
        // NullPointerException.
        assertThrows(IllegalArgumentException.class,
                () -> mSkinning.newChangeCurrentSkinAndResourcesIntent(mApp,
                        packageInfo(mApp.getPackageName()), 0));
        assertThrows(NullPointerException.class,
                () -> mSkinning.newChangeCurrentSkinAndResourcesIntent(mApp, null, 0));
    }

    @Test
    public void skinChangedIntentCarriesItsFlags() {
        Intent intent = mSkinning.newSkinChangedIntent(RuntimeSkinning.FLAG_INITIAL_SETUP);
        assertEquals("com.velnenor.runtimeskinning.intent.SKIN_CHANGED", intent.getAction());
        assertEquals(RuntimeSkinning.FLAG_INITIAL_SETUP,
                intent.getIntExtra(RuntimeSkinning.EXTRA_FLAGS, 0));
    }

    @Test
    public void isResourceOverlaidChecksItsArguments() throws Exception {
        Resources res = mApp.getResources();
        // A null Resources, a zero reference id, and ids whose top package bytes differ (0x7f
        // versus 0x01) are each rejected.
        assertThrows(NullPointerException.class,
                () -> mSkinning.isResourceOverlaid(mApp, null, 0x7f010000, 0x7f010000));
        assertThrows(IllegalArgumentException.class,
                () -> mSkinning.isResourceOverlaid(mApp, res, 0, 0x7f010000));
        assertThrows(IllegalArgumentException.class,
                () -> mSkinning.isResourceOverlaid(mApp, res, 0x7f010000, 0x01010000));
        int appName = com.velnenor.runtimeskinning.picker.R.string.skin_picker_app_name;
        // An app string checked against itself is reported as not overlaid in the fixture's state.
        assertFalse(mSkinning.isResourceOverlaid(mApp, res, appName, appName));
    }

    @Test
    public void omsGlueDoesNotSupportDirectSkinning() throws Exception {
        PackageInfo skin = mApp.getPackageManager().getPackageInfo(SkinningCore.AURORA,
                PackageManager.GET_PERMISSIONS);
        // The glue in use throws RemoteException with this message for setCurrentSkin, and
        // isVerified and isTrusted also throw. A package that is not a skin gets
        // IllegalArgumentException instead.
        assertEquals("Not supported", assertThrows(RemoteException.class,
                () -> mSkinning.setCurrentSkin(mApp, skin)).getMessage());
        assertThrows(RemoteException.class, () -> mSkinning.isVerified(mApp, skin));
        assertThrows(RemoteException.class, () -> mSkinning.isTrusted(mApp, skin));
        assertThrows(IllegalArgumentException.class,
                () -> mSkinning.setCurrentSkin(mApp, packageInfo(mApp.getPackageName())));
    }
}
