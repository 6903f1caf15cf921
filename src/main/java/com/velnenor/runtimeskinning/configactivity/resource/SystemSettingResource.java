package com.velnenor.runtimeskinning.configactivity.resource;

/**
 * One skinnable system setting. isAvailable is false when the skin provides nothing usable for it.
 */
public interface SystemSettingResource {
    ResourceType getType();

    ResourceSource getSource();

    /**
     * Defines the different system resource types.
     */
    enum ResourceType {
        WALLPAPER,
        LOCKSCREEN_WALLPAPER,
        RINGTONE,
        NOTIFICATION,
        ALARM,
    }

    /**
     * Defines the different system resource sources.
     */
    enum ResourceSource {
        DEFAULT,
        RESOURCE,
        COMPONENT,
    }

    boolean isAvailable();
}
