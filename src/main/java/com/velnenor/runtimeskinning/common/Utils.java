/*
 * Gathers static helpers for the picker: opening its shared preferences in device-protected
 * storage, loading and caching preview icons, and building a looping paint-drop animation.
 * getPreview falls back to getDefaultIcon, and both share the process-wide BitmapCache, so an icon
 * is loaded once per key. The animator combines two hand-tuned interpolators on translationY and
 * scaleY and resets the view when cancelled.
 */
package com.velnenor.runtimeskinning.common;

import android.animation.Animator;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.View;

import com.velnenor.runtimeskinning.common.analytics.ExceptionLoggingUtil;
import com.velnenor.runtimeskinning.configactivity.util.BitmapCache;
import com.velnenor.runtimeskinning.picker.R;

public final class Utils {
    private Utils() {
        // Private constructor to prevent instantiation
    }

    /**
     * The same file name, pickerinfo.v1, is used by the migration in SkinPickerApplication;
     * device-protected storage is readable before the user unlocks the device.
     */
    public static SharedPreferences getPickerSharedPreferences(@NonNull Context context) {
        return context.createDeviceProtectedStorageContext().getSharedPreferences(
                "pickerinfo.v1", Context.MODE_PRIVATE);
    }

    public static Drawable getPreview(Context context, PackageInfo packageInfo) {

        Drawable preview;
        // An icon id of 0 means no icon resource, so there is nothing to load and the default icon
        // is used.
        if (packageInfo.applicationInfo != null && packageInfo.applicationInfo.icon != 0) {
            // Keyed on package name and icon resource id: package a.b with icon id 2130837505
            // gives "a.b#2130837505". Because the key always contains '#', it can never equal the
            // "default" key used by getDefaultIcon.
            String cacheId =
                    packageInfo.applicationInfo.packageName + "#" + packageInfo.applicationInfo.icon;
            preview = BitmapCache.getDrawable(cacheId);
            if (preview == null) {
                // If loading throws, the exception is logged and the null from the cache lookup is
                // returned.
                try {
                    preview = packageInfo.applicationInfo.loadIcon(context.getPackageManager());
                    if (preview == null) {
                        preview = getDefaultIcon(context);
                    } else {
                        BitmapCache.putDrawable(cacheId, preview);
                    }
                } catch (Resources.NotFoundException e) {
                    ExceptionLoggingUtil.w(Constants.TAG + "/picker",
                            "Error loading preview", e);
                }
            }
        } else {
            preview = getDefaultIcon(context);
        }
        return preview;
    }

    public static Drawable getDefaultIcon(Context context) {
        Drawable preview = BitmapCache.getDrawable("default");
        if (preview == null) {
            preview = context.getResources().getDrawable(R.drawable.ic_default_icon, null);
        }
        // Stored again even on a cache hit, which leaves the cached entry unchanged.
        BitmapCache.putDrawable("default", preview);
        return preview;
    }

    public static ObjectAnimator createPaintDropAnimator(final View paintDrop, final float deltaY) {

        TimeInterpolator magicTranslationInterpolator = new TimeInterpolator() {
            @Override
            public float getInterpolation(float input) {
                // Holds at 0 for the first quarter, rises as (4x−1)³ from 0 at x=0.25 to 1 at
                // x=0.5, then holds at 1; at x=0.375 it gives 0.5³=0.125. Over the 2000 ms cycle
                // the drop waits 500 ms, falls in 500 ms, then rests.
                float interpolation = 0.0f;
                if (input >= 0.0f && input < 0.25f) {
                    interpolation = 0.0f;
                } else if (input >= 0.25f && input < 0.5f) {
                    interpolation = (float) Math.pow(4.0f * input - 1.0f, 3);
                } else if (input >= 0.5f && input <= 1.0f) {
                    interpolation = 1.0f;
                }
                return interpolation;
            }
        };

        final Keyframe yKeyFrame0 = Keyframe.ofFloat(0.0f, 0.0f);
        final Keyframe yKeyFrame1 = Keyframe.ofFloat(1.0f, deltaY);
        yKeyFrame1.setInterpolator(magicTranslationInterpolator);
        PropertyValuesHolder pvhY =
                PropertyValuesHolder.ofKeyframe("translationY", yKeyFrame0, yKeyFrame1);

        TimeInterpolator magicScaleInterpolator = new TimeInterpolator() {
            @Override
            public float getInterpolation(float input) {
                float interpolation;
                // Rises linearly from 0.5 to 1.0 over the first half. It then follows a parabola
                // that is about 0.217 at both 0.5 and 0.6875, with a minimum near 0 at about
                // 0.594, and it is 0.25 after that.
                if (input >= 0.0f && input < 0.5f) {
                    interpolation = 0.5f + input / 0.5F * 0.5f;
                } else if (input >= 0.5f && input <= 0.6875F) {
                    interpolation = (float) Math.pow(4.967964587 * input - 2.949728973, 2.0);
                } else {
                    interpolation = 0.25f;
                }
                return interpolation;
            }
        };

        final Keyframe scaleKeyFrame0 = Keyframe.ofFloat(0.0f, -0.75f);
        final Keyframe scaleKeyFrame1 = Keyframe.ofFloat(1.05f, 2.25f);
        scaleKeyFrame1.setInterpolator(magicScaleInterpolator);

        PropertyValuesHolder scaleY =
                PropertyValuesHolder.ofKeyframe("scaleY", scaleKeyFrame0, scaleKeyFrame1);

        ObjectAnimator dropAnimation =
                ObjectAnimator.ofPropertyValuesHolder(paintDrop, pvhY, scaleY);
        dropAnimation.setDuration(2000);
        // With infinite repeats the animation only stops through cancel or end calls made by the
        // caller.
        dropAnimation.setRepeatCount(ValueAnimator.INFINITE);
        dropAnimation.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
                paintDrop.setTranslationY(0);
                paintDrop.setScaleY(1);
            }
        });
        return dropAnimation;
    }

    /**
     * Makes the other callbacks no-ops, so a subclass must supply only onAnimationCancel.
     */
    private static abstract class SimpleAnimatorListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
        }

        @Override
        public abstract void onAnimationCancel(Animator animation);

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }
}
