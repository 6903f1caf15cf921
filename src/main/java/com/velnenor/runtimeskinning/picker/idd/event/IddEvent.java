package com.velnenor.runtimeskinning.picker.idd.event;

import android.support.annotation.NonNull;

import com.velnenor.runtimeskinning.picker.SkinManager;
import com.velnenor.runtimeskinning.picker.idd.IddEventQueue;
import com.velnenor.runtimeskinning.picker.idd.IddReporter;
import com.velnenor.runtimeskinning.picker.idd.util.Clock;
import com.velnenor.runtimeskinning.picker.idd.util.SystemClock;

import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;

/**
 * An IDD event.
 */
public abstract class IddEvent implements Delayed {
    private final Clock mClock;
    /**
     * Absolute due time in clock milliseconds; 0 marks an event that is due immediately.
     */
    private final long mTrigger;
    private final String mPackageName;

    /**
     * Creates an IDD event.
     *
     * @param delay       The event delay, trigger next event time.
     * @param packageName The skin package name for the event.
     */
    protected IddEvent(long delay, @NonNull String packageName) {
        this(SystemClock.getInstance(), delay, packageName);
    }

    /**
     * Creates an IDD event.
     *
     * @param clock       The clock.
     * @param delay       The event delay, trigger next event time.
     * @param packageName The skin package name for the event.
     */
    protected IddEvent(Clock clock, long delay, @NonNull String packageName) {
        this.mClock = clock;
        // Must follow the mClock assignment because getTriggerTime reads the clock.
        this.mTrigger = getTriggerTime(delay);
        this.mPackageName = packageName;
    }

    /**
     * Process the IDD event.
     *
     * @param eventQueue   The IDD event queue.
     * @param skinManager  The skin manager.
     * @param iddReporter The IDD reporter.
     */
    public abstract void processEvent(@NonNull IddEventQueue eventQueue, @NonNull SkinManager skinManager,
                                      @NonNull IddReporter iddReporter);

    /**
     * Returns the skin package name for the event.
     *
     * @return The skin package name for the event.
     */
    public String getPackageName() {
        return mPackageName;
    }

    protected Clock getClock() {
        return mClock;
    }

    @Override
    public long getDelay(TimeUnit unit) {
        // Remaining time before the trigger in the given unit, e.g. trigger 10000 with the clock at
        // 7000 gives 3000 ms; negative once overdue, and 0 for immediate events.
        return mTrigger != 0
                ? unit.convert(mTrigger - mClock.currentTimeMillis(), TimeUnit.MILLISECONDS) : 0;
    }

    @Override
    public int compareTo(Delayed another) {
        final long f = mTrigger;
        // Casts the argument, so only IddEvents may share a queue; orders by trigger, which puts
        // immediate events first.
        final long s = ((IddEvent) another).mTrigger;
        return f < s ? -1 : f > s ? 1 : 0;
    }

    private long getTriggerTime(long delay) {
        // A zero delay stays zero rather than becoming the current time.
        return delay != 0 ? mClock.currentTimeMillis() + delay : 0;
    }
}
