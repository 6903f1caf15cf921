package com.velnenor.runtimeskinning.picker.idd.util;

/**
 * Interface for Clock functionality, like returning absolute time in milliseconds.
 *
 */
public interface Clock {
    /**
     * @see System#currentTimeMillis()
     */
    long currentTimeMillis();
}
