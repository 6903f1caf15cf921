package com.velnenor.runtimeskinning.picker.idd.data;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.velnenor.runtimeskinning.common.analytics.ExceptionLoggingUtil;
import com.velnenor.runtimeskinning.picker.Constants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contains data to send as an IDD report.
 */
public class IddPayload {

    /**
     * These keys appear in every report.
     */
    @SerializedName(Constants.PayloadKey.JSON_VERSION)
    private final String mJsonVersion;
    @SerializedName(Constants.PayloadKey.TYPE)
    private final String mType;

    /**
     * Sub classes must call this constructor to force type and version.
     *
     * @param version The structure version of the JSON data.
     * @param type    The type of message.
     */
    IddPayload(String version, String type) {
        this.mJsonVersion = version;
        this.mType = type;
    }

    /**
     * Serializes this object, subclass fields included, with Gson and parses the text back as a
     * JSONObject; returns null, after logging, when that parse fails.
     */
    public JSONObject toJson() {
        Gson gson = new Gson();
        JSONObject jsonPayload = null;
        try {
            jsonPayload = new JSONObject(gson.toJson(this));
        } catch (JSONException e) {
            ExceptionLoggingUtil.e(Constants.TAG, "Unable to create JSON object", e);
        }
        return jsonPayload;
    }
}
