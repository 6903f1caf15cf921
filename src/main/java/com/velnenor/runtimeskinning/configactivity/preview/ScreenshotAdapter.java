/*
 * Lists a skin's preview images as screenshot tiles scaled to a fixed height. The constructor
 * starts an AsyncBlockingImageLoader on the thread pool and asks it to measure every preview
 * resource id. onMeasured then fills a SparseArray, keyed by resource id, with each image's
 * display size, sample size and cache key. Binding looks the drawable up in BitmapCache and, when
 * it is absent, asks the loader once to decode it. onLoadFinished caches the result and rebinds
 * that row, a cancelled load drops the row, and destroy stops the loader and empties the list.
 */
package com.velnenor.runtimeskinning.configactivity.preview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velnenor.runtimeskinning.configactivity.R;
import com.velnenor.runtimeskinning.configactivity.SkinMetaInfo;
import com.velnenor.runtimeskinning.configactivity.util.AsyncBlockingImageLoader;
import com.velnenor.runtimeskinning.configactivity.util.BitmapCache;

import java.util.Locale;

class ScreenshotAdapter extends RecyclerView.Adapter<ScreenshotHolder> {
    private final LayoutInflater mInflater;
    /**
     * SparseArray keeps its keys sorted, so an index into it doubles as the adapter position and
     * its key doubles as the stable id.
     */
    private final SparseArray<DrawableCacheRef> mScreenshots;
    /**
     * Stays null when there are no preview images, and is set back to null by destroy.
     */
    private AsyncBlockingImageLoader mImageLoader;
    private OnScreenshotClickedListener mListener;
    private final int mTargetHeight;
    private final SkinMetaInfo mMetaInfo;

    ScreenshotAdapter(Context context, SkinMetaInfo metaInfo, int targetHeight) {
        if (context == null || metaInfo == null || targetHeight < 1) {
            throw new IllegalArgumentException();
        }

        // The stable id is the resource id of each screenshot.
        setHasStableIds(true);

        mMetaInfo = metaInfo;
        mTargetHeight = targetHeight;
        mInflater = LayoutInflater.from(context);
        mScreenshots = new SparseArray<>();

        // With no preview images no loader is created, and the item count stays 0.
        if (!isEmpty()) {
            mImageLoader = new AsyncBlockingImageLoader(metaInfo.getSkinResources(),
                    new AsyncBlockingImageLoader.ImageLoaderCallback() {
                        @Override
                        public void onLoadFinished(final int resId, final Drawable drawable) {
                            // A result for an id that is no longer listed (index -1) is discarded
                            // and not cached.
                            final int position = mScreenshots.indexOfKey(resId);
                            if (position > -1) {
                                final DrawableCacheRef ref = mScreenshots.get(resId);
                                if (ref != null) {
                                    // Clearing the flag lets a later bind request the image again
                                    // if the cache has dropped it.
                                    ref.loading = false;
                                    BitmapCache.putDrawable(ref.cacheKey, drawable);
                                    notifyItemChanged(position);
                                }
                            }
                        }

                        @Override
                        public void onLoadCancelled(final int resId) {
                            final int position = mScreenshots.indexOfKey(resId);
                            if (position > -1) {
                                // A cancelled image loses its row rather than leaving an empty
                                // tile.
                                mScreenshots.remove(resId);
                                notifyItemRemoved(position);
                            }
                        }

                        @Override
                        public void onMeasured(final int[] id, final int[] widths, final int[] heights) {
                            for (int i = 0; i < id.length; i++) {
                                final DrawableCacheRef ref = new DrawableCacheRef();
                                ref.actualWidth = widths[i];
                                ref.actualHeight = heights[i];
                                // Only images measured with positive width and height become rows.
                                if (calculateSampleSize(id[i], ref)) {
                                    mScreenshots.put(id[i], ref);
                                }
                            }
                            // New rows land at sorted key positions, so the whole data set is
                            // refreshed.
                            notifyDataSetChanged();
                        }
                    }
            );
            mImageLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            mImageLoader.startMeasuring(mMetaInfo.getPreviewImages());
        }
    }

    boolean isEmpty() {
        return mMetaInfo.getPreviewImages().isEmpty();
    }

    void setOnScreenshotClickedListener(OnScreenshotClickedListener listener) {
        mListener = listener;
    }

    @Override
    public int getItemCount() {
        return mScreenshots.size();
    }

    @Override
    public ScreenshotHolder onCreateViewHolder(final ViewGroup viewGroup, final int i) {
        final View view = mInflater.inflate(R.layout.preview_preview_item, viewGroup, false);
        final ScreenshotHolder holder = new ScreenshotHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                OnScreenshotClickedListener listener = mListener;
                if (listener != null) {
                    // The clicked row's key, which is the resource id, is passed to the listener
                    // together with the skin's resources.
                    listener.onScreenshotClicked(mMetaInfo.getSkinResources(), mScreenshots.keyAt(holder.getPosition()));
                }
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(final ScreenshotHolder holder, final int pos) {
        final DrawableCacheRef ref = mScreenshots.valueAt(pos);
        Drawable screenshotDrawable = BitmapCache.getDrawable(ref.cacheKey);
        if (screenshotDrawable == null) {
            // The flag stops repeated binds from queueing the same decode again while a load is in
            // flight.
            if (!ref.loading) {
                ref.loading = true;
                mImageLoader.startLoading(mScreenshots.keyAt(pos), ref.sampleSize);
            }
        }
        // While loading, a null drawable is bound, but the tile already has its final size.
        holder.bind(screenshotDrawable, ref.width, ref.height);
    }

    @Override
    public long getItemId(final int position) {
        return mScreenshots.keyAt(position);
    }

    void destroy() {
        // Only the first call has any effect; later calls find the loader null.
        if (mImageLoader != null) {
            mImageLoader.destroy();
            mImageLoader = null;
            mScreenshots.clear();
            notifyDataSetChanged();
        }
    }

    private String getCacheKey(final int id, final DrawableCacheRef ref) {
        // The key includes the target size, so one image at two sizes gets two cache entries. For
        // example, id 0x10 at 270x480 gives "screenshot:0x00000010<270:480>".
        return String.format(Locale.ENGLISH, "screenshot:0x%08X<%d:%d>", id, ref.width, ref.height);
    }

    /**
     * Returns false for non-positive measured sizes. Otherwise it scales the width to the target
     * height and raises the sample size one step at a time until the decoded pixel count fits.
     * Example: 1080x1920 at target 480 gives width 270 and a cap of 129600. Since 2073600/16 =
     * 129600, the sample size is 4.
     */
    private boolean calculateSampleSize(final int id, final DrawableCacheRef ref) {
        if (ref.actualHeight <= 0 || ref.actualWidth <= 0) {
            return false;
        }

        ref.height = mTargetHeight;
        ref.width = (int) ((mTargetHeight / (1f * ref.actualHeight)) * ref.actualWidth);
        ref.cacheKey = getCacheKey(id, ref);

        // Images no larger than the target keep sample size 1.
        if (ref.actualHeight > ref.height || ref.actualWidth > ref.width) {
            int totalPixels = ref.actualWidth * ref.actualHeight;
            final int totalReqPixelsCap = ref.width * ref.height;

            while ((totalPixels / (ref.sampleSize * ref.sampleSize)) > totalReqPixelsCap) {
                ref.sampleSize++;
            }
        }

        return true;
    }

    interface OnScreenshotClickedListener {
        void onScreenshotClicked(Resources resources, int id);
    }

    /**
     * Per-row state; -1 marks a size not yet known.
     */
    private static class DrawableCacheRef {
        int actualWidth = -1;
        int actualHeight = -1;
        int width = -1;
        int height = -1;
        int sampleSize = 1;
        boolean loading = false;
        String cacheKey = null;
    }
}
