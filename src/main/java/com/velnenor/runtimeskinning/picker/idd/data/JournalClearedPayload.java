package com.velnenor.runtimeskinning.picker.idd.data;

import com.velnenor.runtimeskinning.picker.Constants;

/**
 * The journal cleared message class.
 */
public class JournalClearedPayload extends IddPayload {
    /**
     * Carries only the version and type keys; this payload adds no fields.
     */
    static final String JSON_STRUCTURE_VERSION = "1.0";

    /**
     * Creates a journal cleared message.
     */
    public JournalClearedPayload() {
        super(JSON_STRUCTURE_VERSION, Constants.IddAction.JOURNAL_CLEARED.toString());
    }
}
