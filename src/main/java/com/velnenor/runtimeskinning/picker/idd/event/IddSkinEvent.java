package com.velnenor.runtimeskinning.picker.idd.event;

import android.support.annotation.Nullable;

import com.velnenor.runtimeskinning.picker.idd.util.Clock;
import com.velnenor.runtimeskinning.picker.items.Skin;

/**
 * An IDD skin event.
 */
public abstract class IddSkinEvent extends IddEvent {
    private final Skin mSkin;

    /**
     * Creates an IDD skin event.
     *
     * @param delay The event delay, trigger next event time.
     * @param skin  The skin for the event.
     */
    protected IddSkinEvent(long delay, @Nullable Skin skin) {
        // A null skin maps to an empty package name, so getPackageName never returns null for skin
        // events.
        super(delay, skin == null ? "" : skin.getPackageInfo().packageName);

        this.mSkin = skin;
    }

    /**
     * Creates an IDD skin event.
     *
     * @param clock The clock
     * @param delay The event delay, trigger next event time.
     * @param skin  The skin for the event.
     */
    protected IddSkinEvent(Clock clock, long delay, @Nullable Skin skin) {
        super(clock, delay, skin == null ? "" : skin.getPackageInfo().packageName);

        this.mSkin = skin;
    }

    /**
     * Returns the skin for the event.
     *
     * @return The skin for the event.
     */
    @Nullable
    protected Skin getSkin() {
        // Null when the event was created without a skin, as SkinAppliedEvent does.
        return mSkin;
    }

}
