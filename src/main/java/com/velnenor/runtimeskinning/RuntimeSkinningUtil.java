package com.velnenor.runtimeskinning;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

/**
 * Builds the intents that the skinning core acts on.
 */
class RuntimeSkinningUtil {

    /**
     * Handled by the change-skin activity of the skinning core.
     */
    static final String ACTION_CHANGE_SKIN = "com.velnenor.runtimeskinning.intent.CHANGE_SKIN";

    static final String CORE_PACKAGE = "com.velnenor.runtimeskinning.core";

    /**
     * @return an intent that makes {@code skin} current with its {@code enabledGroups}, or all
     *         groups for null.
     */
    static Intent newChangeCurrentSkinAndResourcesIntent(Context context, PackageInfo skin,
            int flags, int[] enabledGroups) {
        Intent intent = new Intent(ACTION_CHANGE_SKIN,
                Uri.fromParts("package", skin.packageName, null));
        intent.setPackage(CORE_PACKAGE);
        intent.putExtra(RuntimeSkinning.EXTRA_FLAGS, flags);
        if (enabledGroups != null) {
            intent.putExtra(RuntimeSkinning.EXTRA_ENABLED_GROUPS, enabledGroups);
        }
        return intent;
    }
}
