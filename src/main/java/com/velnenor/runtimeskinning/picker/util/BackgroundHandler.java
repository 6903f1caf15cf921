package com.velnenor.runtimeskinning.picker.util;

import android.os.Handler;
import android.os.HandlerThread;

import com.velnenor.runtimeskinning.common.Constants;
import com.velnenor.runtimeskinning.common.analytics.ExceptionLoggingUtil;

/**
 * Background handler that encapsulates the state handling of a background thread/looper/handler.
 */
public final class BackgroundHandler {
    /**
     * Fields are volatile and methods synchronized, so start, stop, destroy and enqueue may be
     * called from different threads.
     */
    private volatile HandlerThread mHandlerThread;
    private volatile Handler mHandler;

    /**
     * Starts the handler thread and initializes the background handler.
     */
    public synchronized void start() {
        if (mHandlerThread == null) {
            mHandlerThread = new HandlerThread(BackgroundHandler.class.getSimpleName());
            mHandlerThread.start();
            // The handler is bound to the new thread's looper, so every posted runnable runs on
            // that one background thread in order.
            mHandler = new Handler(mHandlerThread.getLooper());
        }
    }

    /**
     * Destroys the handler thread and a reference to the handler along with it.
     */
    public synchronized void destroy() {
        if (mHandlerThread != null) {
            // quit() drops messages still pending. A later start() creates a fresh thread and
            // handler.
            mHandlerThread.quit();
            mHandlerThread = null;
            mHandler = null;
        }
    }

    /**
     * Removes pending runnables from the queue, but does not stop the handler thread.
     */
    public synchronized void stop() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Enqueues a runnable for execution in the background handler thread.
     *
     * If the runnable has already been queued, it will be dequeued first and enqueued again.
     *
     * The handler will not queue the runnable if the handler is not started.
     *
     * @param runnable the runnable to queue.
     */
    public synchronized void enqueue(final Runnable runnable) {
        if (mHandler != null) {
            // Removing first means a runnable is queued at most once; enqueuing it again moves it
            // to the back of the queue.
            dequeue(runnable);
            mHandler.post(runnable);
        } else {
            // Before start() or after destroy() the runnable is dropped and only logged; no
            // exception reaches the caller.
            ExceptionLoggingUtil.e(Constants.TAG, "Background handler not initialized.",
                    new IllegalStateException());
        }
    }

    /**
     * Dequeues a queued runnable.
     *
     * @param runnable the runnable to dequeue.
     */
    public synchronized void dequeue(Runnable runnable) {
        if (mHandler != null) {
            mHandler.removeCallbacks(runnable);
        }
    }
}
