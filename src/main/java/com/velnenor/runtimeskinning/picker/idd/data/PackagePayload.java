package com.velnenor.runtimeskinning.picker.idd.data;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.velnenor.runtimeskinning.picker.Constants;

/**
 * The package related message class.
 */
public class PackagePayload extends IddPayload {
    /**
     * Structure version used by the public constructor; subclasses with extra fields pass their
     * own.
     */
    static final String JSON_STRUCTURE_VERSION = "1.0";

    @SerializedName(Constants.PayloadKey.SKIN_NAME)
    private final String mPackageName;

    /**
     * Creates a package related message.
     *
     * @param type        The message type.
     * @param packageName The skin package name.
     */
    public PackagePayload(@NonNull Constants.IddAction type, String packageName) {
        this(JSON_STRUCTURE_VERSION, type, packageName);
    }

    /**
     * Creates a package related message.
     *
     * @param jsonStructureVersion The message structure version.
     * @param type                 The message type.
     * @param packageName          The skin package name.
     */
    protected PackagePayload(String jsonStructureVersion, @NonNull Constants.IddAction type, String packageName) {
        // Protected so subclasses such as SkinPayload can report a different structure version
        // while keeping the skin key.
        super(jsonStructureVersion, type.toString());
        this.mPackageName = packageName;
    }
}
