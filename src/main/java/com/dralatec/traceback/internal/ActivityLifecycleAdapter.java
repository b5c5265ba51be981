/*
 * Implements every ActivityLifecycleListener method as a no-op, so a subclass overrides only the
 * callbacks it needs.
 */
package com.dralatec.traceback.internal;

import android.app.Activity;
import android.os.Bundle;

public abstract class ActivityLifecycleAdapter implements ActivityLifecycleListener {
    /**
     * The two app-level transitions are empty here as well; a subclass that reacts to them must
     * override them itself.
     */
    public void onAppSentToBackground(Activity activity) {}
    public void onAppReturnedToForeground(Activity activity) {}
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
    public void onActivityStarted(Activity activity) {}
    public void onActivityResumed(Activity activity) {}
    public void onActivityPaused(Activity activity) {}
    public void onActivityStopped(Activity activity) {}
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
    public void onActivityDestroyed(Activity activity) {}
}
