package com.velnenor.runtimeskinning.picker.idd;

import com.velnenor.runtimeskinning.picker.Constants;
import com.velnenor.runtimeskinning.picker.idd.event.IddEvent;

import java.util.concurrent.TimeUnit;

/**
 * Queue of pending IDD events.
 */
public interface IddEventQueue {

    /**
     * Get the next {@link IddEvent} from the queue without removing it
     * @return next event or null if queue is empty
     */
    IddEvent peek();

    /**
     * Take the next {@link IddEvent} from the queue
     * @param timeout maximum time to wait for an event
     * @param timeUnit time unit
     * @return next event or null if none became available within the timeout
     */
    IddEvent poll(long timeout, TimeUnit timeUnit);

    /**
     * Add an {@link IddEvent} to the queue
     * @param event
     */
    void add(IddEvent event);

    /**
     * Remove an {@link IddEvent} from the queue
     * @param idd the {@link Constants.IddAction}
     * @param packageName the package name of the skin to remove
     * @return true if the operation was successful
     */
    boolean remove(Constants.IddAction idd, String packageName);

    /**
     * Get an {@link IddEvent} from the queue
     * @param idd the {@link Constants.IddAction}
     * @param packageName the package name of the skin
     * @return the event or null if there is no event with the parameters matching the specified values
     */
    IddEvent get(Constants.IddAction idd, String packageName);

}
