package com.velnenor.runtimeskinning.picker.nudge;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver that forwards nudge Intents to {@link NudgeManagerService}.
 */
public class NudgeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Forward event to IntentService
        intent.setComponent(
                new ComponentName(context.getPackageName(), NudgeManagerService.class.getName()));
        // The explicit component keeps the intent inside this package, and the original action is
        // kept for NudgeManager.
        context.startService(intent);
    }
}
