/*
 * Hosts a skin preview fragment for the package URI in the launching intent, and fades the action
 * bar background as the preview content scrolls. onCreate requests an overlay action bar and sets
 * the default result to canceled. Subclasses then call onCreateFragment, which sets the layout,
 * captures the themed action bar background with its starting alpha, and adds the fragment only on
 * a fresh start. The listener installed in onResume lowers that drawable's alpha while scrolling,
 * and onStop puts the saved alpha back when finishing. Fragment callbacks turn a missing skin or
 * an applied skin into the activity result.
 */
package com.velnenor.runtimeskinning.configactivity.preview;

import android.app.ActionBar;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.view.View;
import android.view.Window;

import com.velnenor.actionbar.ActionBarHelper;
import com.velnenor.parallax.ObservableScrollView;
import com.velnenor.parallax.ParallaxContainerLayout;
import com.velnenor.runtimeskinning.configactivity.R;
import com.velnenor.runtimeskinning.configactivity.items.Skin;
import com.velnenor.runtimeskinning.configactivity.util.SimpleFragmentActivity;
import com.velnenor.runtimeskinning.configactivity.util.UriUtil;
import com.velnenor.runtimeskinning.configactivity.util.Util;

/**
 * Base activity for skin preview/detail.
 * <p>
 * Subclass this if you want to create a new skin preview/detail activity with
 * changed preconditions.
 * </p>
 */
@MainThread
abstract class AbstractSkinPreviewActivity extends SimpleFragmentActivity implements SkinPreviewFragment.Callbacks {
    /**
     * Background drawable shared by the scroll listener and onStop. It stays null when there is no
     * action bar or the helper returns no drawable.
     */
    private Drawable mActionBarBackground;
    /**
     * Alpha the background had before any fading, kept so it can be put back when the activity
     * finishes.
     */
    private int mActionBarAlpha;
    /**
     * Fixed at construction and reported to the fragment through isDeleteSupported.
     */
    private final boolean mDeleteSupported;

    AbstractSkinPreviewActivity(boolean deleteSupported) {
        mDeleteSupported = deleteSupported;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this runs ahead of
        // super.onCreate. The overlay lets the preview draw under the action bar, which makes the
        // fade visible.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        super.onCreate(savedInstanceState);

        // Backing out reports no change. Only onSkinApplied switches the result to RESULT_OK.
        setResult(RESULT_CANCELED);

        // Full screen is applied only when the resource flag is on and the device is being driven
        // by a monkey test run.
        if (getResources().getBoolean(R.bool.enable_monkey_full_screen_ui) &&
                ActivityManager.isUserAMonkey()) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    /**
     * Must be called from subclass.
     */
    protected void onCreateFragment(Bundle savedInstanceState) {
        setContentView(R.layout.skin_preview_activity);

        final ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            final Context themedContext = actionBar.getThemedContext();
            // The themed context makes the drawable match the action bar's own theme.
            mActionBarBackground = ActionBarHelper.getActionBarBackground(themedContext);
            if (mActionBarBackground != null) {
                // The scroll fade changes this alpha, so the starting value is stored for onStop.
                mActionBarAlpha = mActionBarBackground.getAlpha();
                actionBar.setBackgroundDrawable(mActionBarBackground);
            }
        }

        Intent data = getIntent();
        Uri uri = data.getData();

        // Only package URIs are accepted. Any other URI closes the activity at once, and the
        // result is still canceled from onCreate.
        if (UriUtil.isPackageUri(uri)) {
            addRequiredPackageName(UriUtil.getPackageName(uri));
            // On recreation the fragment manager restores the existing fragment, so replacing
            // again is skipped.
            if (savedInstanceState == null) {
                SkinPreviewFragment fragment = SkinPreviewFragment.newInstance(uri);
                getFragmentManager().beginTransaction().replace(R.id.details_container, fragment).commit();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check lets a layout without the parallax container skip the fade entirely.
        final ParallaxContainerLayout container = findViewById(R.id.preview_parallax_container);
        if (container != null) {
            container.setParallaxContainerListener(new ParallaxContainerLayout.ParallaxContainerListener() {
                // Scratch buffers are reused on every scroll event. The scroll view is looked up
                // once, when the listener is created.
                private final int[] mLocation = new int[2];
                private final Rect mRect = new Rect();
                private final ObservableScrollView mScrollView = findViewById(R.id.preview_parallax_scroll_view);

                @Override
                public void onScroll(final View view, final int l, final int t) {
                    final ActionBar actionBar = getActionBar();
                    final int actionBarHeight = actionBar != null ? actionBar.getHeight() : -1;

                    // With no action bar, or one not yet laid out (height 0), there is nothing to
                    // fade against.
                    if (actionBarHeight <= 0) {
                        return;
                    }

                    // measure y top in window
                    view.getLocationInWindow(mLocation);

                    // remove the offset of the status bar height
                    view.getWindowVisibleDisplayFrame(mRect);
                    // Subtracting the visible frame origin makes the y value relative to the area
                    // below the status bar.
                    mLocation[0] -= mRect.left;
                    mLocation[1] -= mRect.top;

                    final int scrollViewHeight = mScrollView.getBottom() - mScrollView.getTop();
                    final int scrollRange = mScrollView.computeVerticalScrollRange();
                    // This is how far the content can scroll. For example, a range of 2000 in a
                    // 1200-high scroll view gives 800.
                    final int overView = scrollRange - scrollViewHeight;

                    // If the view's top minus the bar height is beyond the maximum scroll, the
                    // view can never reach the bar. The background is cleared and the listener
                    // removes itself.
                    if (view.getTop() - actionBarHeight > overView) {
                        mActionBarBackground.setAlpha(0);
                        container.setParallaxContainerListener(null);
                    } else {
                        // Example: top 600 and bar height 100 give length 500. A window y of 350
                        // gives 250/500 = 0.5, so alpha is 127. A y of 600 or more gives alpha 0;
                        // a y of 100 or less gives alpha 255.
                        float length = view.getTop() - actionBarHeight;
                        float alphaFactor = mLocation[1] - actionBarHeight;
                        alphaFactor = Math.max(0.0f, Math.min(1.0f, alphaFactor / length));
                        int alpha = (int) ((1.0f - alphaFactor) * 255);
                        mActionBarBackground.setAlpha(alpha);
                    }
                }

                @Override
                public void onScrollStateChanged(View view, boolean scrollIdle) {
                }
            });
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The alpha is restored only when the activity is finishing, not on a plain stop.
        if (isFinishing() && mActionBarBackground != null) {
            mActionBarBackground.setAlpha(mActionBarAlpha);
        }
    }

    @Override
    public void onSkinPreview(final Skin skin) {
        // A null skin cancels and closes the activity; a non-null skin is ignored here.
        if (skin == null) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onSkinApplied(Skin skin) {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onShowMarketLink(Skin skin, Uri uri) {
        Util.startActivityForUri(this, uri);
    }

    @Override
    public boolean isDeleteSupported() {
        return mDeleteSupported;
    }
}
