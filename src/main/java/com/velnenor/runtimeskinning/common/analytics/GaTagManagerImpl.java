/*
 * Backs GaTagManager with the GTM helper library. The constructor turns off logging, enables
 * exception parsing and starts loading the container named by the ga_containerId string, with the
 * raw gtm_default_container resource also passed in. Lookups read whatever container the helper's
 * holder has at that moment and return 0, the caller's fallback or false when there is none.
 * Pushes go straight to the helper singletons.
 */
package com.velnenor.runtimeskinning.common.analytics;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.android.gms.tagmanager.Container;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.TagManager;
import com.velnenor.gagtmhelper.GaGtmExceptionParser;
import com.velnenor.gagtmhelper.GaGtmLog;
import com.velnenor.gagtmhelper.GaGtmUtils;
import com.velnenor.runtimeskinning.picker.R;

public class GaTagManagerImpl implements GaTagManager {

    public GaTagManagerImpl(@NonNull Context context) {
    GaGtmLog.enable(false);
    TagManager.getInstance(context).setVerboseLoggingEnabled(false);
    GaGtmExceptionParser.enableExceptionParsing(context);
    // The listener ignores the load result, so until a container is available every lookup takes
    // its no-container branch.
    GaGtmUtils.getInstance().init(context, context.getString(
            R.string.ga_containerId),
            R.raw.gtm_default_container,
            true,
            2,
            new GaGtmUtils.OnContainerLoadedListener() {
                @Override
                public void onContainerLoaded(boolean result) {
                }
            });
    }

    @Override
    public void pushEvent(@NonNull String category, @NonNull String action, @NonNull String label,
                          long value) {
        GaGtmUtils.getInstance().pushEvent(category, action, label, value);
    }

    @Override
    public long getLong(@NonNull String name) {
        Container container = getContainer();
        return container != null ? container.getLong(name) : 0;
    }

    @Override
    public long getLong(@NonNull String name, long fallback) {
        Container container = getContainer();
        // The fallback only applies while no container exists; once one is loaded, its value is
        // returned unconditionally.
        return container != null ? container.getLong(name) : fallback;
    }

    @Override
    public boolean getBoolean(@NonNull String name) {
        Container container = getContainer();
        return container != null && container.getBoolean(name);
    }

    @Override
    public void pushThrowable(Throwable throwable) {
        // The throwable is reported as a crash attributed to the calling thread.
        GaGtmExceptionParser.generateCrash(Thread.currentThread(), throwable);
    }

    private Container getContainer() {
        // The holder can be null before loading has produced one.
        ContainerHolder containerHolder = GaGtmUtils.getInstance().getContainerHolder();
        return containerHolder != null ? containerHolder.getContainer() : null;
    }

}
