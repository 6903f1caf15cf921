/*
 * Reports the applied skin, resolved at processing time rather than when the event is built. It
 * sends SKIN_APPLIED only when a SKIN_CHANGE_FOUND event for the current skin's package is still
 * in the queue and is removed here.
 */
package com.velnenor.runtimeskinning.picker.idd.event;

import android.support.annotation.NonNull;

import com.velnenor.runtimeskinning.picker.Constants;
import com.velnenor.runtimeskinning.picker.SkinManager;
import com.velnenor.runtimeskinning.picker.idd.IddEventQueue;
import com.velnenor.runtimeskinning.picker.idd.IddReporter;
import com.velnenor.runtimeskinning.picker.idd.data.SkinPayload;
import com.velnenor.runtimeskinning.picker.idd.util.SkinUtil;
import com.velnenor.runtimeskinning.picker.items.Skin;

/**
 * An IDD skin applied event.
 */
public class SkinAppliedEvent extends IddSkinEvent {

    /**
     * Creates an IDD skin applied event.
     */
    public SkinAppliedEvent() {
        // No skin is passed, so the package name is "" and getSkin returns null; trigger time 0
        // means no wait.
        super(0, null);
    }

    @Override
    public void processEvent(@NonNull IddEventQueue eventQueue, @NonNull SkinManager skinManager,
                             @NonNull IddReporter iddReporter) {
        Skin appliedSkin = skinManager.getCurrentSkin();

        // With no current skin, nothing is reported and the queue is left unchanged.
        if (appliedSkin != null) {
            String packageName = appliedSkin.getPackageInfo().packageName;

            // Only report if a skin change was found for this skin.
            if (eventQueue.remove(Constants.IddAction.SKIN_CHANGE_FOUND, packageName)) {
                // The install time and flags come from the current skin, not from this event.
                iddReporter.sendReport(
                        new SkinPayload(Constants.IddAction.SKIN_APPLIED, packageName,
                                SkinUtil.getInstallTime(appliedSkin), SkinUtil.getFlags(appliedSkin)));
            }
        }
    }
}
