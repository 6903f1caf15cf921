package com.velnenor.runtimeskinning.picker.nudge;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.WorkerThread;

import com.velnenor.runtimeskinning.RuntimeSkinning;
import com.velnenor.runtimeskinning.common.Constants;
import com.velnenor.runtimeskinning.common.Utils;
import com.velnenor.runtimeskinning.picker.SkinManagerImpl;
import com.velnenor.runtimeskinning.picker.items.Skin;

/**
 * IntentService that handles business logic and manages the nudge jobs, as defined
 * in the {@link NudgeManager} class.
 */
public class NudgeManagerService extends IntentService {

    /**
     * Default Constructor, the superclass takes a service name, which is used for debugging.
     */
    public NudgeManagerService() {
        // IntentService handles intents one at a time on a single worker thread, so nudge updates
        // do not overlap.
        super(NudgeManagerService.class.getName());
    }

    /**
     * {@inheritDoc} Runs on a worker thread.
     */
    @Override
    @WorkerThread
    protected void onHandleIntent(Intent intent) {
        final Context context = getApplicationContext();

        // The nudge only matters while the default skin, or no skin, is active.
        final Skin currentSkin =
                new SkinManagerImpl(context, new RuntimeSkinning()).getCurrentSkin();
        // Update preferences according to current skin
        if (currentSkin == null || currentSkin.isDefault()) {
            // A new manager is built for every intent.
            NudgeManager nudgeManager = new NudgeManager(getApplicationContext());
            nudgeManager.handleIntent(intent);
        } else {
            // A non default skin is already in use, so there is no need for nudge.
            Utils.getPickerSharedPreferences(context).edit()
                    .putBoolean(Constants.Preferences.SHOULD_SHOW_THEMES_NUDGE, false)
                    .apply();
        }
    }
}
