/*
 * Process-wide entry point for the tracing SDK, with a single instance. initialize records the
 * application context and key, then wires the pipeline in order on the main thread: activity
 * tracking, settings and server URLs, the event uploader and session start, remote settings, touch
 * and frame tracking, trackers, and last the connector manager. The manager's start callback hands
 * it the session token from AppSettings.
 */
package com.dralatec.traceback;

import android.app.Activity;
import android.content.Context;

import com.dralatec.traceback.internal.ActivityTracker;
import com.dralatec.traceback.internal.AppSettings;
import com.dralatec.traceback.internal.ConnectorManager;
import com.dralatec.traceback.internal.EventUploader;
import com.dralatec.traceback.internal.EventSender;
import com.dralatec.traceback.internal.FrameDispatcher;
import com.dralatec.traceback.internal.MainThreadRunner;
import com.dralatec.traceback.internal.RemoteValueLoader;
import com.dralatec.traceback.internal.ServiceFactory;
import com.dralatec.traceback.internal.TouchTracker;
import com.dralatec.traceback.internal.TraceSettings;
import com.dralatec.traceback.internal.ServerUrls;

public final class DralatecTraceback {
    private static final DralatecTraceback INSTANCE = new DralatecTraceback();

    private Context appContext;
    private String appKey;
    private ServerUrls urls;
    private EventSender sender;
    private AppSettings settings;
    private EventUploader dispatcher;

    private DralatecTraceback() {
    }

    public static DralatecTraceback getInstance() {
        return INSTANCE;
    }

    /**
     * Only the first call has effect. appContext doubles as the "already initialised" flag and is
     * set before the main-thread setup runs, so a repeat call during or after setup returns at
     * once.
     */
    public synchronized void initialize(final Activity activity, String appKey) {
        if (appContext != null) return;
        // Keeping the application context rather than the activity stops this long-lived singleton
        // from referencing the activity.
        appContext = activity.getApplicationContext();
        this.appKey = appKey;
        // A failure inside the SDK ends in SafeRunnable's own logging, never in the app.
        MainThreadRunner.runOnMainThread(new SafeRunnable() {
            @Override
            public void safeRun() {
                ActivityTracker.getInstance().attach(activity.getApplication(), activity);
                TraceSettings config = new TraceSettings(DralatecTraceback.this.appKey);
                // The same ServerUrls and TraceSettings instances go to the uploader and to
                // AppSettings, so both use one configuration.
                urls = new ServerUrls();
                dispatcher = new EventUploader(appContext, config, urls, true);
                dispatcher.start();
                dispatcher.sendSessionStart();
                sender = new EventSender(appContext);
                // AppSettings is built from the sender, URLs and config created above, so it must
                // come after them. It is a field because the connector-manager callback reads its
                // session token later.
                settings = new AppSettings(appContext, sender, urls, config, false);
                settings.fetchRemoteSettings();
                TouchTracker.getInstance().attach();
                FrameDispatcher.getInstance().start();
                ServiceFactory.create(appContext, dispatcher).initTrackers(appContext);
                // The loader and the connector manager reuse the settings, sender and uploader
                // built above, so they are created last.
                RemoteValueLoader loader = new RemoteValueLoader(appContext, settings, sender, urls.buildUrl(null));
                final ConnectorManager manager = new ConnectorManager(appContext, settings, loader, dispatcher);
                // manager is final so the anonymous Runnable can capture it. When the callback
                // runs, it pushes AppSettings' current session token into the manager through
                // updateConfig.
                manager.start(appContext, new Runnable() {
                    @Override
                    public void run() {
                        manager.updateConfig(settings.getSessionToken());
                    }
                });
            }
        });
    }
}
