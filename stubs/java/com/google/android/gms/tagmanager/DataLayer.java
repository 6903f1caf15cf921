/*
 * Stand-in for Google Tag Manager's data layer: keeps every pushed event in order.
 */
package com.google.android.gms.tagmanager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DataLayer {

    private final List<Map<String, Object>> mPushed = new ArrayList<>();

    public synchronized void push(Map<String, Object> update) {
        mPushed.add(update);
    }

    /**
     * The events pushed so far, oldest first.
     */
    public synchronized List<Map<String, Object>> getPushed() {
        return Collections.unmodifiableList(new ArrayList<>(mPushed));
    }
}
