/*
 * Drives PackagePickerActivity with a target HSV colour plus tolerances and checks which skin
 * package it returns. A skin within tolerance comes back as a package: URI with RESULT_OK. When
 * none matches, the result is RESULT_CANCELED.
 */
package com.velnenor.runtimeskinning.picker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.velnenor.runtimeskinning.core.SkinningCore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PackagePickerActivityTest {

    @Before
    public void setUp() throws Exception {
        SkinningCore.install();
    }

    /**
     * The six floats are hue, saturation and value, then a tolerance for each in the same order.
     * The activity finishes on its own, so the helper idles until it does before any result is
     * read.
     */
    private static Activity pick(float... hsvAndTolerance) throws Exception {
        Intent intent = new Intent().putExtra(PackagePickerActivity.EXTRA_HSV_COLOR_AND_TOLERANCE,
                hsvAndTolerance);
        Activity activity =
                Robolectric.buildActivity(PackagePickerActivity.class, intent).setup().get();
        SkinningCore.idleUntil(activity::isFinishing);
        return activity;
    }

    @Test
    public void nearestSkinWithinToleranceIsPicked() throws Exception {
        // Aurora is #26a69a: hue 174, saturation 0.77, value 0.65.
        Activity activity = pick(170, 0.7f, 0.6f, 10, 0.1f, 0.1f);

        // Against Aurora the differences are 4 degrees of hue, 0.07 of saturation and 0.05 of
        // value, each inside its tolerance of 10, 0.1 and 0.1.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("package:" + SkinningCore.AURORA,
                shadowOf(activity).getResultIntent().getDataString());
    }

    @Test
    public void colourFarFromEverySkinIsCanceled() throws Exception {
        // Hue 240 is 66 degrees from Aurora and 134 around the circle from Ember, far beyond a hue
        // tolerance of 10.
        Activity activity = pick(240, 0.5f, 0.5f, 10, 0.1f, 0.1f);

        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void hueToleranceWrapsAroundZero() throws Exception {
        // Ember is #e64a19: hue 14, saturation 0.89, value 0.90.
        Activity activity = pick(355, 0.9f, 0.9f, 20, 0.1f, 0.1f);

        // Taken straight, 355 and 14 are 341 apart; around the circle they are 19 apart, inside
        // the tolerance of 20, while saturation and value differ by only 0.01 and 0.
        assertEquals("package:" + SkinningCore.EMBER,
                shadowOf(activity).getResultIntent().getDataString());
    }
}
