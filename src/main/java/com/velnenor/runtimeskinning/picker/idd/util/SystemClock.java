package com.velnenor.runtimeskinning.picker.idd.util;

/**
 * Wrapper around the system clock to allow for testing of time dependent features.
 *
 */
public class SystemClock implements Clock {

    /**
     * Created lazily on the first call to getInstance().
     */
    private static SystemClock sClock;

    public static SystemClock getInstance() {
        if (sClock == null) {
            sClock = new SystemClock();
        }
        return sClock;
    }

    /**
     * Private so that every caller shares the getInstance() object.
     */
    private SystemClock() {
    }

    @Override
    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
