/*
 * Each lifecycle callback posts a task through MainThreadRunner. A task acts only when the
 * activity's class name exactly equals the lookup's AD_CLASS value; it then forwards the callback
 * to lifecycleListener and updates four flags. displayed and restored decide whether a resume
 * reports the ad, and active and stateSaved decide whether a stop or destroy reports it closed.
 * Registered listeners receive onAdDisplayed and onAdClosed. setLifecycleListener must be called
 * before events for the ad activity arrive, because every matching task calls it without a null
 * check.
 */
package com.dralatec.traceback.internal;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.dralatec.traceback.IActivityAdListener;
import com.dralatec.traceback.SafeRunnable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Follows the lifecycle of one kind of ad activity (its class name under EventKeys.AD_CLASS) and
 * reports when it is displayed and when it is finished. Declares no anonymous classes: the
 * nested *Task classes are its lifecycle tasks.
 */
final class ActivityAdHandler implements ActivityLifecycleListener {
    private String sourceName;
    private JSONObject assetJsonLookup;
    private ActivityLifecycleListener lifecycleListener;
    /**
     * addListener keeps this free of duplicates by equality.
     */
    private List<IActivityAdListener> listeners = new ArrayList<IActivityAdListener>();
    /**
     * The current ad instance's WebView. It is set on display and cleared on finish and when a new
     * instance is created, so onAdClosed receives null if nothing was displayed for that instance.
     */
    private WebView webView;
    /**
     * Whether onAdDisplayed has fired for the current instance. It survives recreation through the
     * saved-state bundle.
     */
    private boolean displayed;
    /**
     * True from a resume, or from restoring a displayed instance, until finish. Stop and destroy
     * report a close only while it is set, so each activation gives at most one close.
     */
    private boolean active;
    /**
     * Set when the instance was created from saved state. It makes the next resume report the ad
     * again, then it is reset.
     */
    private boolean restored;
    /**
     * Set by save-instance-state and cleared on resume. While it is set, a stop does not count as
     * a finish and the close is left to destroy.
     */
    private boolean stateSaved;

    ActivityAdHandler(String sourceName, JSONObject assetJsonLookup) {
        update(sourceName, assetJsonLookup);
        ActivityTracker.getInstance().addListener(this);
    }

    /**
     * isAdActivity reads the lookup on every task, so a new AD_CLASS value applies from the next
     * task that runs.
     */
    void update(String sourceName, JSONObject assetJsonLookup) {
        this.sourceName = sourceName;
        this.assetJsonLookup = assetJsonLookup;
    }

    void updateSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    void setLifecycleListener(ActivityLifecycleListener lifecycleListener) {
        this.lifecycleListener = lifecycleListener;
    }

    void addListener(IActivityAdListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * displayed is set before listeners run, and each listener gets its own JsonUtils.cloneJson
     * result. The loop walks a snapshot, so a listener may register another without a
     * ConcurrentModificationException.
     */
    void handleActivityDisplayed(Activity activity, WebView webView) {
        displayed = true;
        this.webView = webView;
        for (IActivityAdListener listener : new ArrayList<IActivityAdListener>(listeners)) {
            listener.onAdDisplayed(JsonUtils.cloneJson(assetJsonLookup), webView, activity);
        }
    }

    /**
     * active is cleared first, so a later stop or destroy of the same instance reports no second
     * close. webView is dropped only after the listeners have seen it.
     */
    void handleActivityFinished(Activity activity) {
        active = false;
        for (IActivityAdListener listener : new ArrayList<IActivityAdListener>(listeners)) {
            listener.onAdClosed(JsonUtils.cloneJson(assetJsonLookup), webView, activity);
        }
        webView = null;
    }

    /**
     * Every callback only wraps its arguments in a task for MainThreadRunner; all flag changes
     * happen inside the tasks.
     */
    @Override
    public void onAppSentToBackground(Activity activity) {
        MainThreadRunner.runOnMainThread(new AppSentToBackgroundTask(this, activity));
    }

    @Override
    public void onActivityResumed(Activity activity) {
        MainThreadRunner.runOnMainThread(new ActivityResumedTask(this, activity));
    }

    @Override
    public void onActivityStarted(Activity activity) {
        MainThreadRunner.runOnMainThread(new ActivityStartedTask(this, activity));
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        MainThreadRunner.runOnMainThread(new ActivityCreatedTask(this, activity, savedInstanceState));
    }

    @Override
    public void onAppReturnedToForeground(Activity activity) {
        MainThreadRunner.runOnMainThread(new AppReturnedToForegroundTask(this, activity));
    }

    @Override
    public void onActivityStopped(Activity activity) {
        MainThreadRunner.runOnMainThread(new ActivityStoppedTask(this, activity));
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        MainThreadRunner.runOnMainThread(new SaveInstanceStateTask(this, activity, outState));
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        MainThreadRunner.runOnMainThread(new ActivityDestroyedTask(this, activity));
    }

    @Override
    public void onActivityPaused(Activity activity) {
        MainThreadRunner.runOnMainThread(new ActivityPausedTask(this, activity));
    }

    /**
     * An exact class-name match, so a subclass of the ad activity does not count. A lookup without
     * AD_CLASS yields an empty string from optString and matches no activity.
     */
    private boolean isAdActivity(Activity activity) {
        return activity.getClass().getName().equals(assetJsonLookup.optString(EventKeys.AD_CLASS));
    }

    /**
     * Searches the whole window's decor view for a WebView, and whatever ViewAdHandler.find
     * returns is cast and used as is.
     */
    private static WebView findWebView(Activity activity) {
        return (WebView) ViewAdHandler.find(activity.getWindow().getDecorView(), null, WebView.class);
    }

    private static final class AppSentToBackgroundTask extends SafeRunnable {
        private Activity activity;
        private ActivityAdHandler handler;

        AppSentToBackgroundTask(ActivityAdHandler handler, Activity activity) {
            this.handler = handler;
            this.activity = activity;
        }

        @Override
        public final void safeRun() {
            // The background, started, foreground and paused tasks only forward the callback and
            // change no flags.
            if (handler.isAdActivity(activity)) {
                handler.lifecycleListener.onAppSentToBackground(activity);
            }
        }
    }

    private static final class ActivityResumedTask extends SafeRunnable {
        private Activity activity;
        private ActivityAdHandler handler;

        ActivityResumedTask(ActivityAdHandler handler, Activity activity) {
            this.handler = handler;
            this.activity = activity;
        }

        @Override
        public final void safeRun() {
            if (this.handler.isAdActivity(this.activity)) {
                this.handler.lifecycleListener.onActivityResumed(this.activity);
                // Resuming cancels an earlier saved-state mark, so the next stop may again count
                // as a finish.
                this.handler.stateSaved = false;
                this.handler.active = true;
                // For a fresh instance, displayed is false on the first resume, so the ad is
                // reported. A resume after a pause has displayed true and restored false, so
                // nothing is reported. After rotation, restored is true, so the new instance is
                // reported again with its new WebView. A finishing activity is never reported as
                // displayed.
                if ((!this.handler.displayed || this.handler.restored) && !this.activity.isFinishing()) {
                    this.handler.handleActivityDisplayed(this.activity, findWebView(this.activity));
                }
                this.handler.restored = false;
            }
        }
    }

    private static final class ActivityStartedTask extends SafeRunnable {
        private Activity activity;
        private ActivityAdHandler handler;

        ActivityStartedTask(ActivityAdHandler handler, Activity activity) {
            this.handler = handler;
            this.activity = activity;
        }

        @Override
        public final void safeRun() {
            if (this.handler.isAdActivity(this.activity)) {
                this.handler.lifecycleListener.onActivityStarted(this.activity);
            }
        }
    }

    private static final class ActivityCreatedTask extends SafeRunnable {
        private Activity activity;
        private Bundle savedInstanceState;
        private ActivityAdHandler handler;

        ActivityCreatedTask(ActivityAdHandler handler, Activity activity, Bundle savedInstanceState) {
            this.handler = handler;
            this.activity = activity;
            this.savedInstanceState = savedInstanceState;
        }

        @Override
        public final void safeRun() {
            if (this.handler.isAdActivity(this.activity)) {
                this.handler.lifecycleListener.onActivityCreated(this.activity, this.savedInstanceState);
                // A new instance starts with no WebView and inactive.
                this.handler.webView = null;
                this.handler.active = false;
                if (this.savedInstanceState != null) {
                    // The flag is read back under the class-name key, and a bundle without that
                    // key gives false. A restored, displayed instance is marked active, so
                    // finishing it before any resume still reports a close through destroy,
                    // because the stop is skipped while stateSaved remains set.
                    this.handler.displayed = this.savedInstanceState.getBoolean(ActivityAdHandler.class.getName());
                    if (this.handler.displayed) {
                        this.handler.active = true;
                    }

                    // When displayed is true, this flag is what lets the next resume report the
                    // recreated ad.
                    this.handler.restored = true;
                } else {
                    this.handler.displayed = false;
                }
            }
        }
    }

    private static final class AppReturnedToForegroundTask extends SafeRunnable {
        private Activity activity;
        private ActivityAdHandler handler;

        AppReturnedToForegroundTask(ActivityAdHandler handler, Activity activity) {
            this.handler = handler;
            this.activity = activity;
        }

        @Override
        public final void safeRun() {
            if (this.handler.isAdActivity(this.activity)) {
                this.handler.lifecycleListener.onAppReturnedToForeground(this.activity);
            }
        }
    }

    private static final class ActivityStoppedTask extends SafeRunnable {
        private Activity activity;
        private ActivityAdHandler handler;

        ActivityStoppedTask(ActivityAdHandler handler, Activity activity) {
            this.handler = handler;
            this.activity = activity;
        }

        @Override
        public final void safeRun() {
            if (this.handler.isAdActivity(this.activity)) {
                this.handler.lifecycleListener.onActivityStopped(this.activity);
                // Example: a back press finishes the ad. Stop sees active, no saved state and
                // isFinishing true, so it reports the close. The following destroy then finds
                // active false and stays silent.
                if (this.handler.active && !this.handler.stateSaved && this.activity.isFinishing()) {
                    this.handler.handleActivityFinished(this.activity);
                }
            }
        }
    }

    private static final class SaveInstanceStateTask extends SafeRunnable {
        private Activity activity;
        private Bundle outState;
        private ActivityAdHandler handler;

        SaveInstanceStateTask(ActivityAdHandler handler, Activity activity, Bundle outState) {
            this.handler = handler;
            this.activity = activity;
            this.outState = outState;
        }

        @Override
        public final void safeRun() {
            if (this.handler.isAdActivity(this.activity)) {
                this.handler.lifecycleListener.onActivitySaveInstanceState(this.activity, this.outState);
                if (this.outState != null) {
                    // The key is this class's name, the same key that ActivityCreatedTask reads
                    // back.
                    this.outState.putBoolean(ActivityAdHandler.class.getName(), this.handler.displayed);
                }

                // Set even when outState is null, so the stop that follows does not report a
                // close.
                this.handler.stateSaved = true;
            }
        }
    }

    private static final class ActivityDestroyedTask extends SafeRunnable {
        private Activity activity;
        private ActivityAdHandler handler;

        ActivityDestroyedTask(ActivityAdHandler handler, Activity activity) {
            this.handler = handler;
            this.activity = activity;
        }

        @Override
        public final void safeRun() {
            if (this.handler.isAdActivity(this.activity)) {
                this.handler.lifecycleListener.onActivityDestroyed(this.activity);
                // Catches finishes that the stop skipped because state had been saved. Unlike the
                // stop check, it also requires displayed.
                if (this.handler.active && this.handler.displayed && this.activity.isFinishing()) {
                    this.handler.handleActivityFinished(this.activity);
                }
            }
        }
    }

    private static final class ActivityPausedTask extends SafeRunnable {
        private Activity activity;
        private ActivityAdHandler handler;

        ActivityPausedTask(ActivityAdHandler handler, Activity activity) {
            this.handler = handler;
            this.activity = activity;
        }

        @Override
        public final void safeRun() {
            if (this.handler.isAdActivity(this.activity)) {
                this.handler.lifecycleListener.onActivityPaused(activity);
            }
        }
    }
}
