/*
 * Stand-in for the maker's GA/GTM helper library, which no registry serves. It loads the
 * container from the raw JSON resource it is given and pushes events to the Tag Manager data
 * layer.
 */
package com.velnenor.gagtmhelper;

import android.content.Context;

import com.google.android.gms.tagmanager.Container;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.TagManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class GaGtmUtils {

    public interface OnContainerLoadedListener {
        void onContainerLoaded(boolean result);
    }

    private static final GaGtmUtils sInstance = new GaGtmUtils();

    private TagManager mTagManager;
    private ContainerHolder mContainerHolder;

    public static GaGtmUtils getInstance() {
        return sInstance;
    }

    /**
     * Loads the default container from {@code defaultContainerRes}; no server is reached.
     */
    public void init(Context context, String containerId, int defaultContainerRes,
            boolean useDefault, int timeoutSeconds, OnContainerLoadedListener listener) {
        mTagManager = TagManager.getInstance(context);
        boolean loaded;
        try (InputStream in = context.getResources().openRawResource(defaultContainerRes)) {
            ByteArrayOutputStream json = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int read; (read = in.read(buffer)) != -1; ) {
                json.write(buffer, 0, read);
            }
            mContainerHolder = new ContainerHolder(new Container(
                    new JSONObject(json.toString(StandardCharsets.UTF_8.name()))));
            loaded = true;
        } catch (IOException | JSONException e) {
            GaGtmLog.d("Container " + containerId + " not loaded: " + e);
            loaded = false;
        }
        listener.onContainerLoaded(loaded);
    }

    public void pushEvent(String category, String action, String label, long value) {
        Map<String, Object> event = new HashMap<>();
        event.put("event", "gaEvent");
        event.put("eventCategory", category);
        event.put("eventAction", action);
        event.put("eventLabel", label);
        event.put("eventValue", value);
        push(event);
    }

    /**
     * Null until a container has been loaded.
     */
    public ContainerHolder getContainerHolder() {
        return mContainerHolder;
    }

    void push(Map<String, Object> event) {
        if (mTagManager != null) {
            GaGtmLog.d("push " + event);
            mTagManager.getDataLayer().push(event);
        }
    }
}
