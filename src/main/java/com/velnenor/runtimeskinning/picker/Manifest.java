package com.velnenor.runtimeskinning.picker;

/**
 * Permissions used by the skin picker
 */
public final class Manifest {
    /**
     * Permission names.
     */
    public static final class permission {
        /**
         * The complete permission name, not just its last segment.
         */
        public static final String CONFIGURE_SKIN = "com.velnenor.runtimeskinning.picker.permission.CONFIGURE_SKIN";
    }
}
