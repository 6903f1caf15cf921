/*
 * Holds the picker's log tag and debug switches, the key names used in a payload and in its flags
 * object, and an enum of action names.
 */
package com.velnenor.runtimeskinning.picker;

public final class Constants {

    public static final boolean LOGD = false;
    public static final boolean LOGV = false;
    public static final String TAG = "skin-picker/picker";

    private Constants() {
    }

    /**
     * String keys for payload fields; the nested Flag class holds the names of the boolean flags.
     */
    public static final class PayloadKey {

        public static final String SKIN_NAME = "skin";
        public static final String JSON_VERSION = "json_version";
        public static final String PRECISE_TIMESTAMP = "precise_timestamp";
        public static final String FLAGS = "flags";
        public static final String TYPE = "type";

        private PayloadKey() {
        }

        public static final class Flag {

            public static final String DEFAULT_SKIN = "default_skin";
            public static final String PRE_LOADED_SKIN = "pre_loaded_skin";

            private Flag() {
            }
        }
    }

    /**
     * Each constant's toString returns the lower-case string given to it, so SKIN_ADDED prints as
     * skin_added rather than its enum name.
     */
    public enum IddAction {
        SKIN_ADDED("skin_added"),
        SKIN_REMOVED("skin_removed"),
        SKIN_FOUND("skin_found"),
        SKIN_LOST("skin_lost"),
        SKIN_APPLIED("skin_applied"),
        SKIN_CHANGE_FOUND("skin_change_found"),
        JOURNAL_CLEARED("journal_cleared");

        private final String mAction;

        IddAction(String action) {
            mAction = action;
        }

        @Override
        public String toString() {
            return mAction;
        }
    }
}
