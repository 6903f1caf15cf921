package com.velnenor.runtimeskinning.configactivity.util;

import android.content.AsyncTaskLoader;
import android.content.Context;

/**
 * An AsyncTaskLoader that caches the last delivered result and delivers it again
 * on {@link #onStartLoading()} unless the content has changed.
 */
public abstract class CachingAsyncTaskLoader<D> extends AsyncTaskLoader<D> {

    private D mCachedResults;

    public CachingAsyncTaskLoader(Context context) {
        super(context);
    }

    /**
     * Called when there is new data to deliver to the client. The super class
     * will take care of delivering it; the implementation here just adds a
     * little more logic.
     */
    @Override
    public void deliverResult(D results) {
        // Once reset, the result is released and not cached.
        if (isReset()) {
            // An async query came in while the loader is reset. We don't
            // need the result.
            onReleaseResults(results);
        } else {
            // Cached even while stopped, so the next onStartLoading can deliver it without
            // reloading.
            setCachedResults(results);

            if (isStarted()) {
                super.deliverResult(results);
            }
        }
    }

    /**
     * Handles a request to completely reset the Loader.
     */
    @Override
    protected void onReset() {
        // The order is super first, then cancel any running load, then release the cache.
        super.onReset();

        // Ensure the loader is stopped
        onStopLoading();

        // At this point we can release the cached results if needed.
        setCachedResults(null);

    }

    /**
     * Handles a request to start the Loader.
     */
    @Override
    protected void onStartLoading() {
        // Deliver any previously loaded data immediately.
        D data = getCachedResults();

        // takeContentChanged also clears the flag, so it is read once and kept.
        final boolean contentChanged = takeContentChanged();
        // Null cached data always triggers a fresh load.
        if (data != null && !contentChanged) {
            // Immediately deliver the result
            deliverResult(data);
        } else {
            // While content was not available or it needed to be re-loaded, start
            // an AsyncTask to retrieve the data to present to the user.
            setCachedResults(null);
            // The cache is cleared before forceLoad, so stale data is released rather than
            // delivered later.
            forceLoad();
        }
    }

    /**
     * Handles a request to stop the Loader.
     */
    @Override
    protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

    /**
     * Called when a load was canceled; drops the cached results and releases the canceled data.
     */
    @Override
    public void onCanceled(D data) {
        super.onCanceled(data);

        // A cancel drops the cache, so the next start reloads. The cached results may still be
        // shown by the client, so only the cancelled data is released.
        mCachedResults = null;

        onReleaseResults(data);
    }

    /**
     *
     * @return May be {@code null}
     */
    protected D getCachedResults() {
        return mCachedResults;
    }

    /**
     * Will call {@link #onReleaseResults(Object)} if appropriate and {@code data} will become cached result. Cached result may be cleared by setting null.
     */
    protected void setCachedResults(D data) {
        // The old value is released only when it is replaced by a different object. Setting the
        // same object again keeps it alive.
        if (mCachedResults != null && data != mCachedResults) {
            onReleaseResults(mCachedResults);
        }
        mCachedResults = data;
    }

    /**
     * Override to perform {@link java.io.Closeable#close()} and or recycle Bitmaps.
     *
     * @param data the results that will never be delivered.
     */
    protected void onReleaseResults(D data) {

    }
}
