/*
 * Runs one background loop that takes jobs from a blocking deque and hands each finished job to
 * the UI thread through publishProgress, where onProgressUpdate passes it to the callback. Measure
 * jobs read only image bounds and report sizes in bulk, while load jobs decode one resource into a
 * drawable. Measure requests go to the front of the deque and load requests to the back, so queued
 * measuring runs before queued loads. The caller starts the task with execute and later calls
 * destroy, which stops the loop and drops pending jobs.
 */
package com.velnenor.runtimeskinning.configactivity.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicBoolean;

public class AsyncBlockingImageLoader extends AsyncTask<Void, Object, Void> {

    private final Resources mResources;

    private final AtomicBoolean mRunning = new AtomicBoolean(true);

    private final BlockingDeque<Task> mDeque = new LinkedBlockingDeque<Task>();

    private final BitmapFactory.Options mOptions = new BitmapFactory.Options();

    private final ImageLoaderCallback mCallback;

    public AsyncBlockingImageLoader(Resources resources, ImageLoaderCallback callback) {
        mResources = resources;
        mCallback = callback;
    }

    public void startMeasuring(Collection<Integer> drawables) {
        if (drawables != null && !drawables.isEmpty()) {
            // addFirst lets this measure job jump ahead of any waiting load jobs.
            mDeque.addFirst(new MeasureTask(drawables));
        }
    }

    public void startMeasuring(Integer... drawables) {
        if (drawables != null) {
            startMeasuring(Arrays.asList(drawables));
        }
    }

    public void startLoading(int drawable, int sampleSize) {
        // addLast keeps load jobs in request order behind any measure jobs.
        mDeque.addLast(new LoadTask(drawable, sampleSize));
    }

    public void destroy() {
        // requestCancelDecode sets mCancel on the shared options, so a running measure loop breaks
        // early; cancel(true) interrupts a thread blocked in takeFirst.
        mOptions.requestCancelDecode();
        mRunning.set(false);
        mDeque.clear();
        cancel(true);
    }

    @Override
    protected Void doInBackground(Void... noArgs) {
        while (mRunning.get()) {
            try {
                // takeFirst blocks until a job is queued, so the loop waits rather than spinning.
                Task t = mDeque.takeFirst();
                if (t != null) {
                    // MeasureTask leaves inJustDecodeBounds true on the shared options, so it is
                    // reset before every job.
                    mOptions.inJustDecodeBounds = false;
                    t.onRun(mResources, mOptions);
                    // The job itself is the progress value; onProgressUpdate casts it back and
                    // delivers on the UI thread.
                    publishProgress(t);
                }
            } catch (InterruptedException e) {
                // An interrupt, such as the one from cancel(true), ends the loop.
                mRunning.set(false);
            }
        }
        return null;
    }

    @Override
    protected final void onProgressUpdate(Object... result) {
        for (Object r : result) {
            Task t = (Task) r;
            t.onDeliver(mCallback);
        }
    }

    private interface Task {
        void onRun(Resources res, BitmapFactory.Options opts);

        void onDeliver(ImageLoaderCallback callback);
    }

    private static class MeasureTask implements Task {

        private final Collection<Integer> mMeasure;

        private int[] mDrawables;
        private int[] mWidths;
        private int[] mHeights;

        MeasureTask(Collection<Integer> drawables) {
            mMeasure = drawables;
        }

        @Override
        public void onRun(Resources res, BitmapFactory.Options opts) {
            mDrawables = new int[mMeasure.size()];
            mWidths = new int[mMeasure.size()];
            mHeights = new int[mMeasure.size()];

            opts.inJustDecodeBounds = true;

            int i = 0;
            for (int drawable : mMeasure) {
                // After a cancel the remaining slots keep their default 0; with three drawables
                // cancelled after the first, entries 1 and 2 report id 0 and size 0 by 0.
                if (opts.mCancel) {
                    break;
                }
                // Resetting the outputs makes a failed decode report 0 instead of the previous
                // drawable's size.
                opts.outWidth = 0;
                opts.outHeight = 0;
                BitmapFactory.decodeResource(res, drawable, opts);

                mDrawables[i] = drawable;
                mWidths[i] = opts.outWidth;
                mHeights[i++] = opts.outHeight;
            }
        }

        @Override
        public void onDeliver(ImageLoaderCallback callback) {
            callback.onMeasured(mDrawables, mWidths, mHeights);
        }
    }

    private static class LoadTask implements Task {

        private final int mResId;
        private final int mSampleSize;

        /**
         * Each load uses its own options, so the shared options' bounds flag and cancel request do
         * not touch it.
         */
        private final BitmapFactory.Options mOptions = new BitmapFactory.Options();
        private Drawable mDrawable;

        LoadTask(int resId, int sampleSize) {
            mResId = resId;
            mSampleSize = sampleSize;
        }

        @Override
        public void onRun(Resources res, BitmapFactory.Options opts) {
            // A sample size of 4 decodes at a quarter of the width and height, about a sixteenth
            // of the pixels.
            mOptions.inSampleSize = mSampleSize;
            mOptions.inPreferQualityOverSpeed = true;

            try (InputStream in = res.openRawResource(mResId)) {
                Bitmap bitmap = BitmapFactory.decodeStream(in, null, mOptions);
                if (bitmap != null) {
                    mDrawable = new BitmapDrawable(res, bitmap);
                }
            } catch (IOException | Resources.NotFoundException e) {
                // Ignored; mDrawable stays null and onDeliver reports the load as cancelled.
            }
        }

        @Override
        public void onDeliver(ImageLoaderCallback callback) {
            if (mDrawable == null) {
                callback.onLoadCancelled(mResId);
            } else {
                callback.onLoadFinished(mResId, mDrawable);
            }
            // The drawable is cleared after delivery so the job no longer holds the bitmap.
            mDrawable = null;
        }
    }

    public interface ImageLoaderCallback {
        void onMeasured(int[] drawables, int[] widths, int[] heights);

        void onLoadCancelled(int drawable);

        void onLoadFinished(int drawable, Drawable loaded);
    }
}
