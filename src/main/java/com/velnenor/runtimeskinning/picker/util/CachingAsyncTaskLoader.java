package com.velnenor.runtimeskinning.picker.util;

import android.content.AsyncTaskLoader;
import android.content.Context;

/**
 * Base class for a simple {@link AsyncTaskLoader} that caches results between reloads.
 */
public abstract class CachingAsyncTaskLoader<D> extends AsyncTaskLoader<D> {

    private D mCachedResults;

    public CachingAsyncTaskLoader(Context context) {
        super(context);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void deliverResult(D data) {
        // Results arriving after a reset are released at once instead of being cached.
        if (isReset()) {
            // The loader was reset while still loading.
            onReleaseResults(data);
        } else {
            // Cache data.
            setCachedResults(data);
            // A stopped loader still caches the data; it is delivered on the next onStartLoading.
            if (isStarted()) {
                super.deliverResult(data);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onReset() {
        super.onReset();
        // The running load is cancelled before the cache is cleared, and clearing the cache
        // releases the old results.
        onStopLoading();
        setCachedResults(null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onStartLoading() {
        D cachedResults = getCachedResults();
        // The flag must be read on every start, because it is cleared when read; a later start
        // would otherwise miss the change.
        boolean contentChanged = takeContentChanged(); // Reads and clears the content changed flag.
        if (cachedResults != null && !contentChanged) {
            // Data is not dirty, deliver immediately.
            deliverResult(cachedResults);
        } else {
            // If we end up here, the data has not yet been delivered. Or has been delivered, but
            // marked dirty.
            // Clear cache and load in background.
            setCachedResults(null);
            forceLoad();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCanceled(D data) {
        super.onCanceled(data);
        // Canceled results are never delivered, so the cache is dropped, and the next start
        // reloads. Only the data passed in is released; the client may still show the cached one.
        mCachedResults = null;
        onReleaseResults(data);
    }

    /**
     * @return the cached data in the Loader.
     */
    protected D getCachedResults() {
        return mCachedResults;
    }

    /**
     * Sets the cached data in the Loader and uses {@link #onReleaseResults(Object)} to clear up
     * old data.
     *
     * @param data the data to cache while the loader is active.
     */
    protected void setCachedResults(D data) {
        // Setting the same instance again does not release it, so re-caching the current results
        // is harmless.
        if (mCachedResults != null && data != mCachedResults) {
            // Release the old data before overwriting it.
            onReleaseResults(mCachedResults);
        }

        mCachedResults = data;
    }

    /**
     * Called to release the resources of loaded data. Does nothing by default.
     * @param data the cached data of the loader to release.
     */
    protected void onReleaseResults(D data) {
    }
}
