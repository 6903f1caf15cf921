/*
 * Holds the preview view of one screenshot row, sizes it to the precomputed tile dimensions, and
 * shows the drawable as its background. A null drawable leaves an empty tile of the same size.
 */
package com.velnenor.runtimeskinning.configactivity.preview;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.velnenor.runtimeskinning.configactivity.R;

class ScreenshotHolder extends RecyclerView.ViewHolder {
    private final View mView;

    ScreenshotHolder(View view) {
        super(view);
        mView = view.findViewById(R.id.preview_preview_view);
    }

    void bind(final Drawable screenshot, int width, int height) {
        ViewGroup.LayoutParams lp = mView.getLayoutParams();
        lp.width = width;
        lp.height = height;
        mView.setBackground(screenshot);
    }
}
