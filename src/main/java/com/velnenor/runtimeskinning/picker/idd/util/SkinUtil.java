/*
 * Derives reporting values from a skin that may be null: its first install time, and a set of flag
 * strings marking whether it is the default skin and whether it came preloaded from the system
 * source.
 */
package com.velnenor.runtimeskinning.picker.idd.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.ArraySet;

import com.velnenor.runtimeskinning.picker.Constants;
import com.velnenor.runtimeskinning.picker.items.Item;
import com.velnenor.runtimeskinning.picker.items.Skin;

import java.util.Set;

public class SkinUtil {

    private SkinUtil() {
    }

    public static long getInstallTime(@Nullable Skin skin) {
        // A null skin gives 0 instead of a timestamp.
        return skin == null ? 0 : skin.getPackageInfo().firstInstallTime;
    }

    @NonNull
    public static Set<String> getFlags(@Nullable Skin skin) {
        Set<String> flags = new ArraySet<>();
        if (skin != null) {
            if (skin.isDefault()) {
                flags.add(Constants.PayloadKey.Flag.DEFAULT_SKIN);
            }
            // The checks are independent, so a default system skin gets both flags and the set
            // holds zero, one or two entries.
            if (skin.getSource() == Item.SourceType.SYSTEM) {
                flags.add(Constants.PayloadKey.Flag.PRE_LOADED_SKIN);
            }
        }
        return flags;
    }
}
