/*
 * Stand-in for the maker's parallax library, which no registry serves. Placed in a scroll view,
 * it moves its first child (the header) at half the scroll speed and reports each scroll with the
 * child below it, the one that scrolls up towards the action bar.
 */
package com.velnenor.parallax;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;

public class ParallaxContainerLayout extends LinearLayout {

    public interface ParallaxContainerListener {
        void onScroll(View view, int l, int t);

        void onScrollStateChanged(View view, boolean scrollIdle);
    }

    private static final float PARALLAX_FACTOR = 0.5f;

    private ParallaxContainerListener mListener;

    public ParallaxContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setParallaxContainerListener(ParallaxContainerListener listener) {
        mListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewParent parent = getParent();
        if (parent instanceof View) {
            ((View) parent).setOnScrollChangeListener((v, l, t, oldL, oldT) -> {
                View tracked = getChildAt(0);
                View below = getChildAt(1);
                if (tracked != null) {
                    tracked.setTranslationY(t * PARALLAX_FACTOR);
                    ParallaxContainerListener listener = mListener;
                    if (listener != null && below != null) {
                        listener.onScroll(below, l, t);
                    }
                }
            });
        }
    }
}
