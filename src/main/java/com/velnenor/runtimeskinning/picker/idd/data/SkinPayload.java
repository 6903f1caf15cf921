package com.velnenor.runtimeskinning.picker.idd.data;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.velnenor.runtimeskinning.picker.Constants;

import java.util.Set;

/**
 * The skin related message class.
 */
public class SkinPayload extends PackagePayload {
    /**
     * Differs from the package version of 1.0 because this payload adds the precise_timestamp and
     * flags keys.
     */
    static final String JSON_STRUCTURE_VERSION = "1.1";

    @SerializedName(Constants.PayloadKey.PRECISE_TIMESTAMP)
    private final long mTimeStamp;
    @SerializedName(Constants.PayloadKey.FLAGS)
    private final Set<String> mFlags;

    /**
     * Creates a skin related message.
     *
     * @param type        The message type.
     * @param packageName The skin package name.
     * @param timestamp   The skin install time.
     * @param flags       The skin flags.
     */
    public SkinPayload(@NonNull Constants.IddAction type, String packageName, long timestamp,
                       Set<String> flags) {
        super(JSON_STRUCTURE_VERSION, type, packageName);
        this.mTimeStamp = timestamp;
        // Gson writes the set as a JSON array and leaves the key out when it is null.
        this.mFlags = flags;
    }
}
