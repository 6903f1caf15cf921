/*
 * Bridges picker events to the IDD event manager: startService queues the event on the main thread
 * and then starts this IntentService, whose worker thread drains the queue in onHandleIntent. Both
 * paths share one lazily created IddEventManager held in a static field. When no reporter is
 * available no manager is created, so the event is dropped and no work is started.
 */
package com.velnenor.runtimeskinning.picker.idd;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.velnenor.runtimeskinning.RuntimeSkinning;
import com.velnenor.runtimeskinning.picker.SkinManagerImpl;
import com.velnenor.runtimeskinning.picker.idd.event.IddEvent;

/**
 * Receives IDD events from the skin picker and sends them to the {@link IddEventManager}
 */
public class IddEventManagerService extends IntentService {

    /**
     * Process-wide manager, so events queued by startService are seen by the service instance that
     * processes them; it stays null while no reporter can be obtained.
     */
    private static IddEventManager sIddEventManager;

    /**
     * Starts this service
     * This method must be called on the main thread
     * @param context
     * @param iddEvent
     */
    @MainThread
    public static void startService(@NonNull Context context, @NonNull IddEvent iddEvent) {
        IddEventManager iddEventManager = getIddEventManager(context);
        if (iddEventManager != null) {
            iddEventManager.addEvent(iddEvent);
            // Explicit component in the caller's own package; each call leads to one
            // onHandleIntent, and a later run may find the queue already drained.
            Intent serviceIntent = new Intent();
            serviceIntent.setComponent(new ComponentName(context.getPackageName(), IddEventManagerService.class.getName()));
            context.startService(serviceIntent);
        }
    }

    /**
     * Constructor
     */
    public IddEventManagerService() {
        super(IddEventManagerService.class.getName());
    }

    @Override
    @WorkerThread
    protected void onHandleIntent(Intent intent) {
        IddEventManager iddEventManager = getIddEventManager(getApplicationContext());
        if (iddEventManager != null) {
            iddEventManager.processEvents();
        }
    }

    /**
     * Synchronized because it is reached from both the main thread and the service's worker
     * thread; creation is tried again on every call while the reporter is null.
     */
    private static synchronized IddEventManager getIddEventManager(Context context) {
        if (sIddEventManager == null) {
            IddReporter iddReporter = IddReporterImpl.getReporter(context);
            if (iddReporter != null) {
                sIddEventManager = IddEventManager.newInstance(context,
                        new SkinManagerImpl(context, new RuntimeSkinning()), iddReporter);
            }
        }
        return sIddEventManager;
    }
}
