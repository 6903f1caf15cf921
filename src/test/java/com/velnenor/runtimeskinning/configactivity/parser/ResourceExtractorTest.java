/*
 * Exercises the skin-definition parser. ResourceExtractor reads an XML definition from the
 * rules.apk in target/test-skins, checked against a hand-made skin PackageInfo and a target
 * package. OverlayResourcesExtractor instead finds the definition through the skin's own
 * meta-data. Each test first installs a fresh SkinningCore, whose context backs both extractors.
 * Results are checked as a list size, null entries, a null list or an XmlPullParserException.
 */
package com.velnenor.runtimeskinning.configactivity.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Bundle;

import com.velnenor.runtimeskinning.core.SkinningCore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ResourceExtractorTest {

    private SkinningCore mCore;
    private ResourceExtractor mExtractor;

    @Before
    public void setUp() throws Exception {
        mCore = SkinningCore.install();
        mExtractor = new ResourceExtractor(mCore.getContext());
    }

    /**
     * Opens res/xml/<name>.xml from the rules APK as a compiled XML parser; addAssetPath returns
     * the cookie that openXmlResourceParser needs to pick that APK among the manager's paths.
     */
    private static XmlResourceParser definition(String name) throws Exception {
        AssetManager assets = new AssetManager();
        int cookie = assets.addAssetPath(new File("target/test-skins/rules.apk").getAbsolutePath());
        return assets.openXmlResourceParser(cookie, "res/xml/" + name + ".xml");
    }

    /**
     * Builds a skin package with an empty meta-data Bundle; only when v2 is true does it carry the
     * V2 key with value 1, which decides whether a definition is read or ignored, as
     * definitionOfAnotherVersionIsIgnored shows.
     */
    private static PackageInfo skin(boolean v2) {
        PackageInfo pkg = new PackageInfo();
        pkg.applicationInfo = new ApplicationInfo();
        pkg.applicationInfo.sourceDir = "/data/app/skin.apk";
        pkg.applicationInfo.metaData = new Bundle();
        if (v2) {
            pkg.applicationInfo.metaData.putInt(
                    OverlayResourcesExtractor.RUNTIME_SKIN_META_DATA_V2, 1);
        }
        return pkg;
    }

    @Test
    public void onlyEnabledAssetsForTheTargetThatPassTheirFiltersAreLoaded() throws Exception {
        List<Resources> resources = mExtractor.extractResources(skin(true),
                definition("filters"), SkinningCore.PACKAGE);

        // The one matching asset does not exist, so it is listed without Resources.
        assertEquals(1, resources.size());
        assertNull(resources.get(0));
    }

    @Test
    public void overlayThatCannotBeLoadedIsListedWithoutPackageName() throws Exception {
        String apk = new File("target/test-skins/rules.apk").getAbsolutePath();
        PackageInfo pkg = skin(true);
        // The PackageInfo and its ApplicationInfo get the same name, so lookups through either one
        // agree.
        pkg.packageName = pkg.applicationInfo.packageName = "com.velnenor.test.rules";
        pkg.applicationInfo.sourceDir = pkg.applicationInfo.publicSourceDir = apk;
        // Installing into the shadow package manager lets createPackageContext resolve this
        // package on the next line.
        shadowOf(mCore.getContext().getPackageManager()).installPackage(pkg);
        Resources res = mCore.getContext().createPackageContext(pkg.packageName, 0).getResources();
        // Registers those Resources in the shadow's static map keyed by package name, so later
        // lookups for this package return them.
        ShadowPackageManager.resources.put(pkg.packageName, res);
        // Here the V2 key holds the resource id of res/xml/filters rather than the value 1, so the
        // overlay extractor can find its definition from the package alone.
        pkg.applicationInfo.metaData.putInt(OverlayResourcesExtractor.RUNTIME_SKIN_META_DATA_V2,
                res.getIdentifier("filters", "xml", pkg.packageName));

        List<OverlayResources> overlays = new OverlayResourcesExtractor(mCore.getContext())
                .extractResources(pkg, SkinningCore.PACKAGE);

        assertEquals(1, overlays.size());
        assertNull(overlays.get(0).getResources());
    }

    @Test
    public void definitionOfAnotherVersionIsIgnored() throws Exception {
        assertNull(mExtractor.extractResources(skin(false), definition("filters"),
                SkinningCore.PACKAGE));
    }

    @Test
    public void nullOverlayNameMatchesNoAsset() throws Exception {
        assertNull(mExtractor.extractResources(skin(true), definition("filters"), null));
    }

    @Test
    public void malformedDefinitionsAreRefused() throws Exception {
        // no_enabled is refused even for a V2 skin, and two_skins is refused for a non-V2 skin,
        // which would otherwise just yield null, so the structure error is raised rather than the
        // version being ignored.
        assertThrows(XmlPullParserException.class, () -> mExtractor.extractResources(skin(true),
                definition("no_enabled"), SkinningCore.PACKAGE));
        assertThrows(XmlPullParserException.class, () -> mExtractor.extractResources(skin(false),
                definition("two_skins"), SkinningCore.PACKAGE));
    }
}
