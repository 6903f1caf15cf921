/*
 * Stand-in for the maker's action bar library, which no registry serves: only the member that
 * the picker calls.
 */
package com.velnenor.actionbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

public class ActionBarHelper {

    /**
     * @return a drawable of its own, never null, in the primary colour of the theme.
     */
    public static Drawable getActionBarBackground(Context themedContext) {
        TypedArray a = themedContext.obtainStyledAttributes(
                new int[] { android.R.attr.colorPrimary });
        try {
            return new ColorDrawable(a.getColor(0, 0xff607d8b));
        } finally {
            a.recycle();
        }
    }
}
