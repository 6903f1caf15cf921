package com.velnenor.runtimeskinning.picker;

/**
 * An Activity which is responsible of applying the given skin instantly.
 * </p>
 * The caller should supply a package URI in the data field of the Intent
 * with the package name of a skin.
 */
public class AutoApplySkinActivity extends GuardedApplySkinActivity {

    public static final String ACTION = "com.velnenor.runtimeskinning.picker.intent"
            + ".action.APPLY_SKIN_INSTANTLY";

    public AutoApplySkinActivity() {
        super(ACTION);
    }
}
