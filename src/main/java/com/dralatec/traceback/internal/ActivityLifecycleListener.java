/*
 * Declares callbacks for the activity lifecycle stages plus two app-level transitions between
 * background and foreground.
 */
package com.dralatec.traceback.internal;

import android.app.Activity;
import android.os.Bundle;

/**
 * Listener of the activity and app lifecycle events seen by {@link ActivityTracker}.
 */
public interface ActivityLifecycleListener {
    void onAppSentToBackground(Activity activity);
    void onAppReturnedToForeground(Activity activity);
    /**
     * These seven share the names and parameters of Android's
     * Application.ActivityLifecycleCallbacks methods, including the Bundle arguments.
     */
    void onActivityCreated(Activity activity, Bundle savedInstanceState);
    void onActivityStarted(Activity activity);
    void onActivityResumed(Activity activity);
    void onActivityPaused(Activity activity);
    void onActivityStopped(Activity activity);
    void onActivitySaveInstanceState(Activity activity, Bundle outState);
    void onActivityDestroyed(Activity activity);
}
