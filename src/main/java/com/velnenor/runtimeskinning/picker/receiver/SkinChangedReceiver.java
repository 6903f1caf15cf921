package com.velnenor.runtimeskinning.picker.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velnenor.runtimeskinning.picker.idd.IddEventManagerService;
import com.velnenor.runtimeskinning.picker.idd.event.SkinAppliedEvent;

/**
 * Receiver for skin changed events.
 *
 * Used to handle the starting of a service in response to the skin changed event.
 */
public class SkinChangedReceiver extends BroadcastReceiver {
    /**
     * This must match the action of the skin changed broadcast exactly, or the event is never
     * reported.
     */
    private static final String ACTION_SKIN_CHANGED = "com.velnenor.runtimeskinning.intent.SKIN_CHANGED";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action delivered here are ignored.
        if (ACTION_SKIN_CHANGED.equals(intent.getAction())) {
            IddEventManagerService.startService(context, new SkinAppliedEvent());
        }
    }
}
