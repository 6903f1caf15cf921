package com.velnenor.runtimeskinning.picker.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An {@link android.widget.ImageView} that, when measured, adjusts its width to its drawable's
 * aspect ratio and the set height.
 */
public class AdjustingBoundsImageView extends ImageView {

    public AdjustingBoundsImageView(Context context) {
        super(context);
    }

    public AdjustingBoundsImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdjustingBoundsImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AdjustingBoundsImageView(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a drawable there is no ratio to keep, so normal ImageView measuring applies.
        if (getDrawable() != null) {
            // The drawable dimensions are used to compute the aspect ratio.
            float aspectRatio = (float) getDrawable().getIntrinsicWidth()
                    / getDrawable().getIntrinsicHeight();
            // We'll keep the set heightMeasureSpec value but recompute the width to keep the aspect
            // ratio intact.
            int constantHeight = MeasureSpec.getSize(heightMeasureSpec);
            // The height size is kept and the width is forced to EXACTLY height times the
            // drawable's ratio, whatever width spec the parent gave. For example, a 200x100
            // drawable with a height of 300 gives a width of round(300 * 2.0) = 600.
            int adjustedWidth = MeasureSpec.makeMeasureSpec(Math.round(constantHeight * aspectRatio),
                    MeasureSpec.EXACTLY);

            setMeasuredDimension(adjustedWidth, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
