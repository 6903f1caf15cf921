package com.velnenor.runtimeskinning.picker;

/**
 * An Activity which is responsible of starting the "config" Activity of
 * a given skin.
 * </p>
 * The caller should supply a package URI in the data field of the Intent
 * with the package name of a skin.
 */
public class ApplySkinActivity extends GuardedApplySkinActivity {

    public static final String ACTION = "com.velnenor.runtimeskinning.picker.intent"
            + ".action.APPLY_SKIN";

    public ApplySkinActivity() {
        super(ACTION);
    }
}
