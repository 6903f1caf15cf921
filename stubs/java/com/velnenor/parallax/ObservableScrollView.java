/*
 * Stand-in for the maker's parallax library, which no registry serves: a ScrollView whose scroll
 * range its owner can read.
 */
package com.velnenor.parallax;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int computeVerticalScrollRange() {
        return super.computeVerticalScrollRange();
    }
}
