/*
 * Finds the installed skin whose color lies nearest to a requested HSV color within per-component
 * tolerances, and returns its package as a "package:" data URI. onCreate checks the six-float
 * extra and sets RESULT_CANCELED, then either finishes at once or starts MatchingTask. The task
 * runs getSkinsForColor in the background and takes the entry with the smallest distance. In
 * onPostExecute it sets RESULT_OK with that intent, if there is one, and finishes the activity.
 * getSkinsForColor keeps the skins whose value and saturation fall within range and whose hue
 * falls in a window that may wrap around 0/360. It ranks them in a TreeMap keyed by squared
 * distance in an HSV cone.
 */
package com.velnenor.runtimeskinning.picker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.WorkerThread;

import com.velnenor.runtimeskinning.RuntimeSkinning;
import com.velnenor.runtimeskinning.common.analytics.ExceptionLoggingUtil;
import com.velnenor.runtimeskinning.picker.items.Skin;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Activity for selecting a package based on a specified color.
 * The activity has to be started with startActivityForResult, using the
 * EXTRA_HSV_COLOR_AND_TOLERANCE key to pass the HSV information. The intent result
 * will hold a data uri containing a reference to the package name of the skin if a
 * skin was found that was a match. Otherwise the intent will be null.
 */
public class PackagePickerActivity extends Activity {

    /**
     * Holds a float[6]: hue, saturation and value, followed by their three tolerances.
     */
    protected static final String EXTRA_HSV_COLOR_AND_TOLERANCE = "com.velnenor.runtimeskinning.hsvcolorandtolerance";

    /**
     * Indices into that array; H, S and V also index the three-element output of Color.colorToHSV.
     */
    private static final int H = 0, S = 1, V = 2, HT = 3, ST = 4, VT = 5;

    private static class MatchingTask extends AsyncTask<float[], Integer, Intent> {

        /**
         * Weak, so the task does not keep the activity alive; onPostExecute does nothing once it
         * has been collected.
         */
        private final WeakReference<PackagePickerActivity> mActivityReference;

        private final SkinManager mSkinManager;
        private final Context mContext;

        public MatchingTask(final PackagePickerActivity activity) {
            mActivityReference = new WeakReference<PackagePickerActivity>(activity);
            mContext = activity.getApplicationContext();
            mSkinManager = new SkinManagerImpl(mContext, new RuntimeSkinning());
        }

        @Override
        protected Intent doInBackground(final float[]... params) {
            final float[] hsvWithTolerance = params[0];
            final TreeMap<Double, Skin> skins = getSkinsForColor(mContext, hsvWithTolerance, mSkinManager);
            Intent result = null;
            // An empty map leaves the result null, so the activity finishes with the
            // RESULT_CANCELED set in onCreate.
            if (!skins.isEmpty()) {
                result = new Intent();
                // TreeMap keys ascend, so the first entry is the skin with the smallest distance.
                final Map.Entry<Double, Skin> entry = skins.firstEntry();
                final Uri skinPackageUri = Uri.parse("package:" + entry.getValue().getPackageInfo().packageName);
                result.setData(skinPackageUri);
            }
            return result;
        }

        @Override
        protected void onPostExecute(final Intent result) {
            final PackagePickerActivity packagePickerActivity = mActivityReference.get();
            if (packagePickerActivity == null) {
                return;
            }

            if (result != null) {
                packagePickerActivity.setResult(RESULT_OK, result);
            }
            packagePickerActivity.finish();
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        Bundle extras = null;

        if (intent != null) {
            extras = intent.getExtras();
        }

        float[] hsvAndTolerance = null;

        if (extras != null) {
            hsvAndTolerance = extras.getFloatArray(EXTRA_HSV_COLOR_AND_TOLERANCE);
        }

        // Set before validation, so every early finish reports a cancel.
        setResult(RESULT_CANCELED);

        // Hue must be in 0..360 and its tolerance in 0..180; the other four values must be in
        // 0..1. A missing array, a wrong length or any value out of range finishes the activity at
        // once.
        if (hsvAndTolerance == null || hsvAndTolerance.length != 6 || hsvAndTolerance[H] < 0
                || hsvAndTolerance[H] > 360 || hsvAndTolerance[S] < 0 || hsvAndTolerance[S] > 1
                || hsvAndTolerance[V] < 0 || hsvAndTolerance[V] > 1 || hsvAndTolerance[HT] < 0
                || hsvAndTolerance[HT] > 180 || hsvAndTolerance[ST] < 0 || hsvAndTolerance[ST] > 1
                || hsvAndTolerance[VT] < 0 || hsvAndTolerance[VT] > 1) {
            finish();
        } else {
            final MatchingTask task = new MatchingTask(this);
            task.execute(hsvAndTolerance);
        }
    }

    @WorkerThread
    static TreeMap<Double, Skin> getSkinsForColor(final Context context, final float[] hsvWithTolerance,
            final SkinManager skinManager) {
        final TreeMap<Double, Skin> skins = new TreeMap<>();

        final List<Skin> allSkins = skinManager.getSkins();

        for (Skin skin : allSkins) {
            try {
                int skinColor = skin.getSkinColor(context);
                // A skin color of 0 is skipped and never matched.
                if (skinColor == 0) {
                    continue;
                }

                float[] hsv = new float[3];
                Color.colorToHSV(skinColor, hsv);

                // Wraps only above 360. H=350 with HT=20 gives 370, then 10; exactly 360 stays
                // 360.
                float upperHLimit = hsvWithTolerance[H] + hsvWithTolerance[HT];
                if (upperHLimit > 360) {
                    upperHLimit = upperHLimit % 360;
                }

                // A tolerance of 180 is reduced by 1. For H=10 and HT=180, lower is -169, which
                // wraps to 191, and upper is 190. The wrap branch then accepts every hue. Without
                // the reduction, lower and upper would both be 190, and only hue 190 would pass.
                float lowerHLimit = hsvWithTolerance[H]
                        - (hsvWithTolerance[HT] == 180 ? hsvWithTolerance[HT] - 1 : hsvWithTolerance[HT]);
                while (lowerHLimit < 0.0f) {
                    lowerHLimit += 360.0f;
                }

                // Saturation and value windows are clamped to 0..1 and never wrap.
                float upperSLimit = Math.min(1.0f, hsvWithTolerance[S] + hsvWithTolerance[ST]);
                float lowerSLimit = Math.max(0.0f, hsvWithTolerance[S] - hsvWithTolerance[ST]);

                float upperVLimit = Math.min(1.0f, hsvWithTolerance[V] + hsvWithTolerance[VT]);
                float lowerVLimit = Math.max(0.0f, hsvWithTolerance[V] - hsvWithTolerance[VT]);

                if (hsv[V] <= upperVLimit && hsv[V] >= lowerVLimit && hsv[S] <= upperSLimit && hsv[S] >= lowerSLimit
                        && isHueWithinTolerance(upperHLimit, lowerHLimit, hsv[H])) {
                    // Only the first three entries of hsvWithTolerance are read, so distance is
                    // measured to the requested color alone.
                    double delta = getHSVCoordinatesDelta(hsv, hsvWithTolerance);

                    // Prevent from clobbering other skins with an equal delta, keeping it ahead of
                    // any farther skin.
                    while (skins.containsKey(delta)) {
                        // Math.nextUp moves a tied key to the next larger double, so each skin is
                        // kept and earlier skins rank first among ties.
                        delta = Math.nextUp(delta);
                    }

                    skins.put(delta, skin);
                }

            } catch (PackageManager.NameNotFoundException e) {
                ExceptionLoggingUtil.w(Constants.TAG, "Could not find resources for the skin "
                                + skin.getPackageInfo().applicationInfo.packageName,
                        e);
            } catch (Resources.NotFoundException e) {
                ExceptionLoggingUtil.w(Constants.TAG,
                        "The meta data com.velnenor.runtimeskinning.core.SKIN_COLOR is not a color resource.",
                        e);
            }
        }

        return skins;
    }

    // When the tolerance range wraps around 0/360 the lower limit is
    // bigger than the upper limit:
    // if (lower <= upper) lower <= hue <= upper
    // else hue <= upper or hue >= lower
    private static boolean isHueWithinTolerance(float upperHLimit, float lowerHLimit, float hue) {
        // Without wrap, for example lower 10 and upper 50, the hue must lie between them. With
        // wrap, for example lower 345 and upper 25, a hue of 5 passes through the upper test.
        if (lowerHLimit <= upperHLimit) {
            return ((hue <= upperHLimit) && (hue >= lowerHLimit));
        }
        return (hue <= upperHLimit) || (hue >= lowerHLimit);
    }

    /**
     * Places each color in a cone at x = S·V·cos(H), y = S·V·sin(H), z = V and returns the squared
     * distance, which orders results the same as the true distance. Red (0,1,1) against cyan
     * (180,1,1) gives (1−(−1))² = 4; red against black (V=0) gives 1 + 1 = 2.
     */
    private static double getHSVCoordinatesDelta(float[] hsv1, float[] hsv2) {
        double xCoordHSV1Component = hsv1[S] * hsv1[V] * Math.cos((hsv1[H] * Math.PI) / 180);
        double yCoordHSV1Component = hsv1[S] * hsv1[V] * Math.sin((hsv1[H] * Math.PI) / 180);
        double xCoordHSV2Component = hsv2[S] * hsv2[V] * Math.cos((hsv2[H] * Math.PI) / 180);
        double yCoordHSV2Component = hsv2[S] * hsv2[V] * Math.sin((hsv2[H] * Math.PI) / 180);
        double distance = Math.pow(xCoordHSV1Component - xCoordHSV2Component, 2)
                        + Math.pow(yCoordHSV1Component - yCoordHSV2Component, 2)
                        + Math.pow(hsv1[V] - hsv2[V], 2);
        return distance;
    }
}
