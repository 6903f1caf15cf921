/*
 * Loads the Ember sample skin through SkinUtils and checks what it offers for the core's target
 * package: exactly one overlay whose Resources load, every WallpaperType and every SoundType. The
 * overlay list from getSystemSettingsResources is passed back into the wallpaper and sound
 * queries, so their answers depend on it.
 */
package com.velnenor.runtimeskinning.configactivity.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.velnenor.runtimeskinning.configactivity.items.Skin;
import com.velnenor.runtimeskinning.configactivity.parser.OverlayResources;
import com.velnenor.runtimeskinning.core.SkinningCore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.EnumSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SkinUtilsTest {

    private SkinningCore mCore;
    private SkinUtils mSkinUtils;

    @Before
    public void setUp() throws Exception {
        mCore = SkinningCore.install();
        mSkinUtils = new SkinUtils(mCore.getContext());
    }

    @Test
    public void sampleSkinOffersItsOverlayWallpapersAndSounds() {
        Skin skin = mSkinUtils.getSkin(SkinningCore.EMBER);
        List<OverlayResources> overlays =
                mSkinUtils.getSystemSettingsResources(skin, SkinningCore.PACKAGE);

        assertEquals(1, overlays.size());
        assertNotNull(overlays.get(0).getResources());
        // EnumSet.allOf makes the check exact: a missing or an extra type fails it.
        assertEquals(EnumSet.allOf(SkinUtils.WallpaperType.class),
                mSkinUtils.getWallpaperTypes(skin, overlays));
        assertEquals(EnumSet.allOf(SkinUtils.SoundType.class),
                mSkinUtils.getSoundTypes(skin, overlays));
    }
}
