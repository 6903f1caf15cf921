/*
 * Detects skin installs, removals and applied-skin changes and turns them into IDD events that are
 * reported through an IddReporter. Events come from the picker through addEvent, or processEvents
 * derives them by comparing the current skins from SkinManager with the snapshot kept in
 * PersistentStorage, and both kinds go into one IddEventQueue. processEvents then drains that
 * queue, handing each event the queue, skin manager and reporter so it can report and can look up
 * or remove other pending events. Finally it overwrites the snapshot with the current state.
 */
package com.velnenor.runtimeskinning.picker.idd;

import android.content.Context;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.util.ArraySet;

import com.velnenor.runtimeskinning.common.analytics.ExceptionLoggingUtil;
import com.velnenor.runtimeskinning.picker.Constants;
import com.velnenor.runtimeskinning.picker.SkinManager;
import com.velnenor.runtimeskinning.picker.idd.data.JournalClearedPayload;
import com.velnenor.runtimeskinning.picker.idd.event.IddEvent;
import com.velnenor.runtimeskinning.picker.idd.event.SkinChangeFoundEvent;
import com.velnenor.runtimeskinning.picker.idd.event.SkinFoundEvent;
import com.velnenor.runtimeskinning.picker.idd.event.SkinLostEvent;
import com.velnenor.runtimeskinning.picker.idd.util.Clock;
import com.velnenor.runtimeskinning.picker.idd.util.SystemClock;
import com.velnenor.runtimeskinning.picker.items.Skin;

import java.util.List;
import java.util.Set;
import java.util.concurrent.DelayQueue;
import java.util.concurrent.TimeUnit;

/**
 * Receives events from the skin picker, and processes and reports IDD data to the IDD combiner.
 */
class IddEventManager {

    /**
     * Upper bound for a single poll in processEvents; with the default DelayQueue, a head whose
     * delay has not yet run out keeps the worker waiting up to 20 seconds per loop pass.
     */
    private static final long POLL_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(20);

    private final Clock mClock;

    private final SkinManager mSkinManager;

    /**
     * Shared between the main thread (addEvent) and the worker thread (processEvents), and also
     * passed into each event while it is processed.
     */
    private final IddEventQueue mIddEventQueue;

    private final IddReporter mReporter;

    private final PersistentStorage mStorage;

    /**
     * Creates a new instance of this class
     *
     * @param context Used to get the {@link PersistentStorage} instance
     * @param skinManager Used by the {@link com.velnenor.runtimeskinning.picker.idd.event.IddEvent}s
     * @param reporter Used to report {@link com.velnenor.runtimeskinning.picker.idd.data.IddPayload}
     * @return the instance
     */
    public static IddEventManager newInstance(Context context, SkinManager skinManager, IddReporter reporter) {
        return new IddEventManager(context, skinManager, reporter);
    }

    /**
     * Private constructor
     *
     * @param context Used to get the {@link PersistentStorage} instance
     * @param skinManager Used by the {@link com.velnenor.runtimeskinning.picker.idd.event.IddEvent}s
     * @param reporter Used to report {@link com.velnenor.runtimeskinning.picker.idd.data.IddPayload}
     */
    private IddEventManager(@NonNull Context context,
                            @NonNull SkinManager skinManager,
                            @NonNull IddReporter reporter) {

        mSkinManager = skinManager;
        mReporter = reporter;

        // The default storage is backed by shared preferences and the clock by SystemClock; the
        // public constructor lets both be replaced.
        mStorage = new SharedPreferenceStorage(context);
        mClock = SystemClock.getInstance();

        // Default queue backed by a DelayQueue, so poll hands out an event only once its delay has
        // elapsed, while peek sees the head even before that.
        mIddEventQueue = new IddEventQueue() {

            private final DelayQueue<IddEvent> mQueue = new DelayQueue<>();

            @Override
            public IddEvent peek() {
                return mQueue.peek();
            }

            @Override
            public IddEvent poll(long timeout, TimeUnit unit) {
                IddEvent event = null;
                try {
                    event = mQueue.poll(timeout, unit);
                } catch (InterruptedException e) {
                    // An interrupt while waiting is logged and treated like a timeout, so null is
                    // returned.
                    ExceptionLoggingUtil.e(Constants.TAG, "Unable to poll event queue", e);
                }
                return event;
            }

            @Override
            public void add(IddEvent event) {
                mQueue.offer(event);
            }

            @Override
            public boolean remove(Constants.IddAction idd, String packageName) {
                // Removes only the first match found by get, and returns false when nothing
                // matches, including for a null package name.
                final IddEvent event = get(idd, packageName);
                return event != null && mQueue.remove(event);
            }

            @Override
            public IddEvent get(Constants.IddAction idd, String packageName) {
                // A null package name, or an action other than SKIN_CHANGE_FOUND or SKIN_LOST,
                // never matches and gives null; otherwise the first queued event with that package
                // and the matching event class is returned, in the queue's iteration order.
                if (packageName != null) {
                    for (IddEvent event : mQueue) {
                        if (packageName.equals(event.getPackageName())) {
                            switch (idd) {
                                case SKIN_CHANGE_FOUND:
                                    if (event instanceof SkinChangeFoundEvent) {
                                        return event;
                                    }
                                    break;
                                case SKIN_LOST:
                                    if (event instanceof SkinLostEvent) {
                                        return event;
                                    }
                                    break;
                            }
                        }
                    }
                }
                return null;
            }
        };
    }

    /**
     * Constructor with injected dependencies
     *
     * @param skinManager Used by the {@link com.velnenor.runtimeskinning.picker.idd.event.IddEvent}s
     * @param reporter Used to report {@link com.velnenor.runtimeskinning.picker.idd.data.IddPayload}
     * @param eventQueue the {@link IddEventQueue}
     * @param storage {@link PersistentStorage} instance
     * @param clock {@link Clock} instance
     */
    public IddEventManager(@NonNull SkinManager skinManager,
                           @NonNull IddReporter reporter,
                           @NonNull IddEventQueue eventQueue,
                           @NonNull PersistentStorage storage,
                           @NonNull Clock clock) {

        mSkinManager = skinManager;
        mReporter = reporter;
        mIddEventQueue = eventQueue;
        mStorage = storage;
        mClock = clock;
    }

    /**
     * Adds an {@link IddEvent} to the queue
     * @param event
     */
    @MainThread
    public void addEvent(IddEvent event) {
        // Only queues the event; nothing is reported until processEvents runs on the worker
        // thread.
        mIddEventQueue.add(event);
    }

    /**
     * Processes all {@link IddEvent}s in queue.
     * <p>This method must be called on the background thread</p>
     */
    @WorkerThread
    public void processEvents() {

        // A null journal means no installed-skin set has ever been stored, so a
        // JournalClearedPayload is sent before any other report in this run.
        if (mStorage.getJournal() == null) {
            mReporter.sendReport(new JournalClearedPayload());
        }

        // Current state is read once and used both to derive recovery events and, after the queue
        // is drained, to overwrite the stored snapshot.
        Skin appliedSkin = mSkinManager.getCurrentSkin();
        List<Skin> installedSkins = mSkinManager.getSkins();

        // Must run before updatePersistentStorage, because it compares against the snapshot that
        // call replaces.
        findAndAddRecoverEvents(appliedSkin,
                installedSkins,
                mStorage.getAppliedSkin(),
                mStorage.getInstalledSkins());

        // Loops while any event is queued, including ones whose delay is still running; processing
        // an event may add or remove queued events, so the queue is checked again on each pass
        // rather than iterated.
        while (mIddEventQueue.peek() != null) {
            IddEvent event = mIddEventQueue.poll(POLL_TIMEOUT_MS, TimeUnit.MILLISECONDS);
            // A null result means the head did not become available within POLL_TIMEOUT_MS or the
            // wait was interrupted, and the loop just peeks again.
            if (event != null) {
                event.processEvent(mIddEventQueue, mSkinManager, mReporter);
            }
        }

        // Stores the current state so the next run only derives events for changes made after this
        // point.
        updatePersistentStorage(installedSkins, appliedSkin);

    }

    /**
     * Derives events for changes that happened without a picker event. For example, stored {a, b}
     * with b applied and current {b, c} with c applied gives a SkinChangeFoundEvent for c, a
     * SkinFoundEvent for c and a SkinLostEvent for a. With SharedPreferenceStorage, a first run
     * reads an empty stored set, so every installed skin counts as found.
     */
    private void findAndAddRecoverEvents(Skin currentAppliedSkin,
                                         List<Skin> currentInstalledSkins,
                                         String knownAppliedSkin,
                                         Set<String> knownInstalledSkins) {

        // Compares by package name; a null current skin maps to the empty name, and the event is
        // still created with the null skin.
        if (!knownAppliedSkin.equals(getSkinPackageName(currentAppliedSkin))) {
            mIddEventQueue.add(new SkinChangeFoundEvent(mClock, currentAppliedSkin));
        }

        for (Skin skin : currentInstalledSkins) {
            if (!knownInstalledSkins.contains(getSkinPackageName(skin))) {
                mIddEventQueue.add(new SkinFoundEvent(mClock, skin));
            }
        }

        // A stored name counts as lost only when no current skin has that package name.
        for (String skinName : knownInstalledSkins) {
            boolean lost = true;
            for (Skin skin : currentInstalledSkins) {
                if (skinName.equals(getSkinPackageName(skin))) {
                    lost = false;
                }
            }
            if (lost) {
                mIddEventQueue.add(new SkinLostEvent(mClock, skinName));
            }
        }
    }

    private void updatePersistentStorage(List<Skin> installedSkins, Skin appliedSkin) {

        // Only package names are stored, which is what findAndAddRecoverEvents compares against on
        // the next run.
        Set<String> skinNames = new ArraySet<>();
        for (Skin skin : installedSkins) {
            skinNames.add(getSkinPackageName(skin));
        }

        mStorage.setInstalledSkins(skinNames);
        mStorage.setAppliedSkin(getSkinPackageName(appliedSkin));
    }

    /**
     * Maps a null skin to an empty name instead of null, so callers can call equals on the result
     * and add it to sets.
     */
    private String getSkinPackageName(@Nullable Skin skin) {
        return skin == null
                ? ""
                : skin.getPackageInfo().packageName;
    }
}
