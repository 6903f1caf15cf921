/*
 * Drives an animated cat header in the picker list, built from stacked image views whose
 * visibility and animated drawables depend on the current scene. Scene changes take two steps:
 * prepareScene picks drawables and stores a pending UpdateCatSceneRunnable, which runs either at
 * once through updateSceneNow or when setActiveState(false) posts it. Window attach and detach,
 * plus setActiveState, start and stop the paint-drop and cat animations, while a self-repeating
 * handler callback swaps in a sneaky left eye. clearAllValues tears everything down; afterwards
 * mDropAnimator and mAdapter are null, so the methods that use them cannot be called.
 */
package com.velnenor.runtimeskinning.picker;

import android.animation.ObjectAnimator;
import android.content.SharedPreferences;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.velnenor.runtimeskinning.common.Utils;
import com.velnenor.runtimeskinning.picker.items.Item;
import com.velnenor.runtimeskinning.picker.items.StoreFrontHint;
import com.velnenor.runtimeskinning.picker.util.DataModel;

public class StoreFrontViewHolder extends ItemAdapter.ItemViewHolder implements View.OnClickListener {

    private static final String KEY_SHOW_SCENE = "kittyScene";
    private static final String KEY_START_WAIVING_ARM = "kittyWaiving";
    private static final String SHARED_PREFERENCE_KEY_STORE_FRONT_VISITED = "storeFrontVisited";
    /**
     * Delay between repeated sneak peeks; the shorter delay below is used for the first peek after
     * startKittyAnimation restarts the eyes.
     */
    private static final int KITTY_LONG_SLUMBER_MS = 60 * 1000;
    private static final int KITTY_SHORT_SLUMBER_MS = 20 * 1000;

    private final ImageView mKittyBackground;
    private final ImageView mKitty;
    private final ImageView mKittyRightEye;
    private final ImageView mKittyLeftEye;
    private final ImageView mSneakyLeftEye;
    private final ImageView mLuckyCatPaw;
    private final ImageView mLuckyCatArm;
    private final ImageView mLuckyCatGlare;
    private final ImageView mThemeColorPaintDrop;
    private final Handler mMainThreadHandler = new Handler(Looper.getMainLooper());
    /**
     * Pending scene update; it is non-null only between prepareScene and the moment the runnable
     * runs, because run() clears it.
     */
    private Runnable mChangeLayoutRunnable;
    private boolean mStartWaiving;
    /**
     * Set to true only by a scene update to DEFAULT_SCENE_2, where no cat is shown. While it is
     * true, startAnimations and startKittyAnimation do nothing.
     */
    private boolean mDisableAnimations;
    private boolean mAttached;
    private ItemAdapter mAdapter;

    private ObjectAnimator mDropAnimator;
    /**
     * Starts as DEFAULT_SCENE_1 without any scene update running, so the inflated layout stands
     * for that scene. updateSceneNow and restoreInstanceState skip a target equal to it.
     */
    private Scene mCurrentScene = Scene.DEFAULT_SCENE_1;

    private enum Scene {
        DEFAULT_SCENE_1, DEFAULT_SCENE_2, AWARD_SCENE
    }

    /**
     * Replaces the normal left eye with the sneaky one and reschedules itself every minute. The
     * chain ends once the left eye is GONE (the award scene or DEFAULT_SCENE_2). If neither
     * condition on the swap holds, it still reschedules without changing any view.
     */
    private final Runnable mSneakPeak = new Runnable() {
        @Override
        public void run() {
            if (mKittyLeftEye == null || mKittyLeftEye.getVisibility() == View.GONE) {
                return;
            }
            if (mAttached || mDisableAnimations) {
                mKittyLeftEye.setVisibility(View.INVISIBLE);
                mSneakyLeftEye.setVisibility(View.VISIBLE);
                restartAnimation(mSneakyLeftEye.getDrawable());
            }
            mMainThreadHandler.postDelayed(mSneakPeak, KITTY_LONG_SLUMBER_MS);
        }
    };

    /**
     * Ties animations to window attachment, so a row recycled off screen stops its animators and
     * handler callbacks.
     */
    private final View.OnAttachStateChangeListener mOnAttachListener =
            new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    mAttached = true;
                    startAnimations();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    mAttached = false;
                    stopAnimations();
                }
            };

    /**
     * When showAward is true, the award scene wins and any saved state is ignored.
     */
    StoreFrontViewHolder(ViewGroup container, int layoutResource, ItemAdapter adapter,
            Bundle savedInstanceState, boolean showAward) {
        super(container, layoutResource);
        mAdapter = adapter;
        itemView.findViewById(R.id.hint_button).setOnClickListener(this);
        mKittyBackground = itemView.findViewById(R.id.kitty_background);
        mKitty = itemView.findViewById(R.id.kitty);
        mKitty.setOnClickListener(this);
        mKittyRightEye = itemView.findViewById(R.id.right_eye);
        mKittyLeftEye = itemView.findViewById(R.id.left_eye);
        mSneakyLeftEye = itemView.findViewById(R.id.sneaky_left_eye);
        mLuckyCatPaw = itemView.findViewById(R.id.waiving_paw);
        mLuckyCatArm = itemView.findViewById(R.id.waiving_arm);
        mLuckyCatGlare = itemView.findViewById(R.id.glare);
        mThemeColorPaintDrop = itemView.findViewById(R.id.theme_paint_drop);
        itemView.addOnAttachStateChangeListener(mOnAttachListener);
        // Created once per holder and reused by every start/stop pair; clearAllValues ends it and
        // drops it.
        mDropAnimator = Utils.createPaintDropAnimator(mThemeColorPaintDrop, itemView.getResources()
                .getDimensionPixelSize(R.dimen.picker_header_drop_translation_y));
        if (showAward) {
            showAward();
        } else {
            restoreInstanceState(savedInstanceState);
        }
    }

    /**
     * Detaches listeners, cancels queued callbacks, stops animations and releases every drawable
     * and child view, so the holder keeps no views or adapter alive.
     */
    public void clearAllValues() {
        Button linkToStore = itemView.findViewById(R.id.hint_button);
        if (linkToStore != null) {
            linkToStore.setOnClickListener(null);
        }
        itemView.removeOnAttachStateChangeListener(mOnAttachListener);
        mMainThreadHandler.removeCallbacks(mSneakPeak);
        if (mChangeLayoutRunnable != null) {
            mMainThreadHandler.removeCallbacks(mChangeLayoutRunnable);
            mChangeLayoutRunnable = null;
        }
        stopKittyAnimation();
        stopAnimation(mSneakyLeftEye.getDrawable());
        mKittyBackground.setImageDrawable(null);
        mKittyLeftEye.setImageDrawable(null);
        mSneakyLeftEye.setImageDrawable(null);
        mKittyRightEye.setImageDrawable(null);
        mThemeColorPaintDrop.setImageDrawable(null);
        if (mDropAnimator != null) {
            mDropAnimator.removeAllListeners();
            mDropAnimator.end();
            mDropAnimator = null;
        }
        mLuckyCatPaw.setImageDrawable(null);
        mLuckyCatArm.setImageDrawable(null);
        mLuckyCatGlare.setImageDrawable(null);
        ((ViewGroup) itemView).removeAllViews();
        mAdapter = null;
    }

    /**
     * Going inactive flushes any queued scene change, so a scene chosen by a hint click appears
     * only after the header stops animating. post defers it to a later turn of the main loop.
     */
    public void setActiveState(boolean active) {
        if (active) {
            startAnimations();
        } else {
            stopAnimations();
            if (mChangeLayoutRunnable != null) {
                mMainThreadHandler.post(mChangeLayoutRunnable);
            }
        }
    }

    /**
     * A tap on the cat only animates it. Any other registered click is the hint button: the item
     * at this position is looked up and, if it is a StoreFrontHint, the next scene is queued
     * before the listener is told.
     */
    @Override
    public void onClick(View view) {
        if (view.equals(mKitty)) {
            onCatClicked();
        } else {
            int position = getPosition();
            DataModel<Item> model = mAdapter.getDataModel();
            if (model != null) {
                Item item = model.getItem(position);
                if (item instanceof StoreFrontHint) {
                    prepareNewScene();
                    mAdapter.getListener().onHintClicked(model, position, (StoreFrontHint) item);
                }
            }
        }
    }

    /**
     * In the award scene, a tap turns on waving, which startKittyAnimation then starts together
     * with the glare. In other scenes, the tap just restarts the eye animation.
     */
    private void onCatClicked() {
        if (mCurrentScene == Scene.AWARD_SCENE) {
            mStartWaiving = true;
        }
        startKittyAnimation();
    }

    /**
     * Stores the enum name of the scene. The waving flag is saved only while the arm is visible,
     * which is the award scene, and the cast needs the arm drawable to be Animatable.
     */
    public void saveInstanceState(Bundle outBundle) {
        outBundle.putString(KEY_SHOW_SCENE, mCurrentScene.toString());
        if (mLuckyCatArm != null && mLuckyCatArm.getVisibility() == View.VISIBLE) {
            outBundle.putBoolean(KEY_START_WAIVING_ARM,
                    ((Animatable) mLuckyCatArm.getDrawable()).isRunning());
        }
    }

    public void showAward() {
        updateSceneNow(Scene.AWARD_SCENE);
    }

    /**
     * Applies a scene synchronously by preparing it and running the stored runnable at once.
     * Nothing happens if the scene is already current.
     */
    private void updateSceneNow(@NonNull Scene scene) {
        if (mCurrentScene != scene) {
            prepareScene(scene);
            mChangeLayoutRunnable.run();
        }
    }

    /**
     * Order of choice: reward first, then hide the cat if the paint drop shows, else show the
     * plain cat. Example: the first hint click ever gives AWARD_SCENE. The next click finds the
     * drop visible and gives DEFAULT_SCENE_2. In that scene the drop is GONE, so the following
     * click gives DEFAULT_SCENE_1.
     */
    private void prepareNewScene() {
        boolean goodFortune = shouldUserBeRewarded();
        boolean hideKitty = mThemeColorPaintDrop.getVisibility() == View.VISIBLE;
        if (goodFortune) {
            prepareScene(Scene.AWARD_SCENE);
        } else if (hideKitty) {
            prepareScene(Scene.DEFAULT_SCENE_2);
        } else {
            prepareScene(Scene.DEFAULT_SCENE_1);
        }
    }

    /**
     * Maps the scene to flags and drawables. AWARD_SCENE gives (true, true) and the lucky cat.
     * DEFAULT_SCENE_1 gives (false, false) and the static cat. DEFAULT_SCENE_2 gives (true,
     * false), no cat and the surprise background. It touches no views; it only replaces the
     * pending runnable.
     */
    private void prepareScene(@NonNull Scene scene) {
        mCurrentScene = scene;
        if (mChangeLayoutRunnable != null) {
            // A scene change is still pending; replace it with the new one.
            mMainThreadHandler.removeCallbacks(mChangeLayoutRunnable);
            mChangeLayoutRunnable = null;
        }
        boolean showStoreFrontScene;
        boolean goodFortune;
        Drawable kittyDrawable;
        Drawable backgroundDrawable;
        if (mCurrentScene == Scene.AWARD_SCENE) {
            showStoreFrontScene = goodFortune = true;
            kittyDrawable = itemView.getContext().getDrawable(R.drawable.vector_static_lucky_cat);
            backgroundDrawable = itemView.getContext().getDrawable(R.drawable.vector_picker_header_bg);
        } else if (mCurrentScene == Scene.DEFAULT_SCENE_1) {
            showStoreFrontScene = goodFortune = false;
            kittyDrawable = itemView.getContext().getDrawable(R.drawable.vector_static_cat);
            backgroundDrawable = itemView.getContext().getDrawable(R.drawable.vector_picker_header_bg);
        } else {
            showStoreFrontScene = true;
            goodFortune = false;
            kittyDrawable = null;
            backgroundDrawable = itemView.getContext().getDrawable(R.drawable.vector_picker_header_bg_surprise);
        }
        // If the background fails to load, no runnable is stored, even though mCurrentScene has
        // already changed.
        if (backgroundDrawable != null) {
            mChangeLayoutRunnable = new UpdateCatSceneRunnable(showStoreFrontScene, goodFortune,
                    backgroundDrawable, kittyDrawable);
        }
    }

    private void restoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState == null || !savedInstanceState.containsKey(KEY_SHOW_SCENE)) {
            return;
        }
        // Scene.valueOf throws IllegalArgumentException for a name that is not a constant;
        // saveInstanceState writes the enum name, which round-trips.
        Scene restoreScene = Scene.valueOf(savedInstanceState.getString(KEY_SHOW_SCENE));
        mStartWaiving = savedInstanceState.getBoolean(KEY_START_WAIVING_ARM, false);
        if (restoreScene != mCurrentScene) {
            updateSceneNow(restoreScene);
        }
    }

    /**
     * Returns true at most once per preference store. The first call made outside the award scene
     * writes the visited key, and after that contains() is true; the stored value is never read.
     * apply() writes asynchronously.
     */
    private boolean shouldUserBeRewarded() {
        boolean rewarded = true;
        SharedPreferences sharedPreferences = Utils
                .getPickerSharedPreferences(itemView.getContext());
        if (mCurrentScene.equals(Scene.AWARD_SCENE)
                || sharedPreferences.contains(SHARED_PREFERENCE_KEY_STORE_FRONT_VISITED)) {
            rewarded = false;
        } else {
            sharedPreferences.edit().putBoolean(SHARED_PREFERENCE_KEY_STORE_FRONT_VISITED, true)
                    .apply();
        }
        return rewarded;
    }

    /**
     * Runs only while attached and enabled. Kitty animations start only when the drop animator was
     * idle, so an attach followed by setActiveState(true) does not restart them twice.
     */
    private void startAnimations() {
        if (!mAttached || mDisableAnimations) {
            return;
        }
        if (!mDropAnimator.isRunning()) {
            mDropAnimator.start();
            startKittyAnimation();
        }
    }

    /**
     * The cat animations are stopped only when the drop animator was running, mirroring
     * startAnimations; end() jumps the drop to its final values.
     */
    private void stopAnimations() {
        if (mDropAnimator.isRunning()) {
            mDropAnimator.end();
            stopKittyAnimation();
        }
    }

    /**
     * Branches on which cat is visible. For the plain cat, it restarts both eyes, brings back the
     * bright left eye if a sneak peek replaced it, and pushes the next peek 20 seconds out. For
     * the lucky cat, the glare always restarts, and the paw and arm restart only when waving is
     * enabled.
     */
    private void startKittyAnimation() {
        if (mDisableAnimations) {
            return;
        }
        if (mKittyRightEye.getVisibility() == View.VISIBLE) {
            restartAnimation(mKittyRightEye.getDrawable());
            if (mKittyLeftEye.getVisibility() != View.VISIBLE) {
                // Switch from sneaky eye to pair of bright eyes.
                mKittyLeftEye.setVisibility(View.VISIBLE);
                mSneakyLeftEye.setVisibility(View.GONE);
            }
            restartAnimation(mKittyLeftEye.getDrawable());
            mMainThreadHandler.removeCallbacks(mSneakPeak);
            mMainThreadHandler.postDelayed(mSneakPeak, KITTY_SHORT_SLUMBER_MS);
        } else if (mLuckyCatPaw.getVisibility() == View.VISIBLE) {
            restartAnimation(mLuckyCatGlare.getDrawable());
            if (mStartWaiving) {
                restartAnimation(mLuckyCatPaw.getDrawable());
                restartAnimation(mLuckyCatArm.getDrawable());
            }
        }
    }

    /**
     * Also cancels the pending sneak peek, which ends its self-rescheduling chain until
     * startKittyAnimation posts it again.
     */
    private void stopKittyAnimation() {
        stopAnimation(mKittyRightEye.getDrawable());
        stopAnimation(mKittyLeftEye.getDrawable());
        stopAnimation(mLuckyCatArm.getDrawable());
        stopAnimation(mLuckyCatPaw.getDrawable());
        stopAnimation(mSneakyLeftEye.getDrawable());

        mMainThreadHandler.removeCallbacks(mSneakPeak);
    }

    /**
     * Stopping first makes a running animation start again from its beginning; null or
     * non-Animatable drawables fail the instanceof check and are ignored.
     */
    private void restartAnimation(Drawable animatable) {
        stopAnimation(animatable);
        if (animatable instanceof Animatable) {
            ((Animatable) animatable).start();
        }
    }

    private void stopAnimation(Drawable animatable) {
        if (animatable instanceof Animatable) {
            Animatable anim = (Animatable) animatable;
            if (anim.isRunning()) {
                anim.stop();
            }
        }
    }

    /**
     * Applies one prepared scene to the views. The flags, not the enum, decide the branch, so the
     * mapping in prepareScene must match the branches below.
     */
    private class UpdateCatSceneRunnable implements Runnable {
        private final boolean mHideKitty;
        private final boolean mGoodFortune;
        private final Drawable mBackground;
        private final Drawable mNewKitty;

        /**
         * @param showStoreFrontScene
         *            {@code true} to hide the default kitty, either because the user is
         *            rewarded or because the store link was visited.
         * @param goodFortune
         *            {@code true} if you want to show the lucky cat scene.
         * @param backgroundDrawable
         *            New background drawable.
         * @param newKitty
         *            The kitty drawable for the new scene, may be {@code null}.
         */
        public UpdateCatSceneRunnable(boolean showStoreFrontScene, boolean goodFortune,
                @NonNull Drawable backgroundDrawable, Drawable newKitty) {
            mHideKitty = showStoreFrontScene;
            mGoodFortune = goodFortune;
            mBackground = backgroundDrawable;
            mNewKitty = newKitty;
        }

        @Override
        public void run() {
            // Both flags false means DEFAULT_SCENE_1: the plain cat with both eyes, and the
            // lucky-cat parts hidden.
            if (!mHideKitty && !mGoodFortune) {
                mDisableAnimations = false;
                mKitty.setImageDrawable(mNewKitty);
                mKitty.setVisibility(View.VISIBLE);
                mKittyLeftEye.setVisibility(View.VISIBLE);
                mKittyRightEye.setVisibility(View.VISIBLE);
                mLuckyCatPaw.setVisibility(View.GONE);
                mLuckyCatGlare.setVisibility(View.GONE);
                mLuckyCatArm.setVisibility(View.GONE);
                mThemeColorPaintDrop.setVisibility(View.VISIBLE);
            } else {
                // Here the scene is either the award (good fortune) or DEFAULT_SCENE_2; only the
                // award keeps the paint drop, paw and arm.
                mThemeColorPaintDrop.setVisibility(mGoodFortune ? View.VISIBLE : View.GONE);
                mLuckyCatPaw.setVisibility(mGoodFortune ? View.VISIBLE : View.GONE);
                mLuckyCatArm.setVisibility(mGoodFortune ? View.VISIBLE : View.GONE);
                mDisableAnimations = !mGoodFortune;

                mKittyLeftEye.setVisibility(View.GONE);
                mSneakyLeftEye.setVisibility(View.GONE);
                mKittyRightEye.setVisibility(View.GONE);
                // The eyes are hidden first; stopping them here also cancels the sneak-peek
                // callback, which would otherwise keep being posted.
                stopKittyAnimation();

                if (mGoodFortune) {
                    mKitty.setImageDrawable(mNewKitty);
                    mKitty.setVisibility(View.VISIBLE);
                    mLuckyCatGlare.setVisibility(View.VISIBLE);
                } else {
                    mLuckyCatGlare.setVisibility(View.GONE);
                    mKitty.setVisibility(View.GONE);
                }
            }
            mKittyBackground.setImageDrawable(mBackground);
            // Clearing the field tells setActiveState and prepareScene that no scene change is
            // pending.
            mChangeLayoutRunnable = null;
        }
    }
}
