package com.dralatec.traceback.internal;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.dralatec.traceback.IActivityAdListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Follows the lifecycle of one kind of ad activity (its class name under EventKeys.AD_CLASS) and
 * reports when it is displayed and when it is finished. Declares no anonymous classes: the
 * ActivityAdHandler$N files are its lifecycle tasks.
 */
final class ActivityAdHandler implements AdConnectorHost {
    private String sourceName;
    private JSONObject map;
    private AdConnectorHost condition;
    private List<IActivityAdListener> listeners = new ArrayList<IActivityAdListener>();
    private WebView webView;
    private boolean displayed;
    private boolean active;
    private boolean restored;
    private boolean stateSaved;

    ActivityAdHandler(String sourceName, JSONObject map) {
        update(sourceName, map);
        ActivityTracker.getInstance().addListener(this);
    }

    void update(String sourceName, JSONObject map) {
        this.sourceName = sourceName;
        this.map = map;
    }

    void updateSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    void setCondition(AdConnectorHost condition) {
        this.condition = condition;
    }

    void addListener(IActivityAdListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    void handleActivityDisplayed(Activity activity, WebView webView) {
        displayed = true;
        this.webView = webView;
        for (IActivityAdListener listener : new ArrayList<IActivityAdListener>(listeners)) {
            listener.onAdDisplayed(JsonUtils.cloneJson(map), webView, activity);
        }
    }

    void handleActivityFinished(Activity activity) {
        active = false;
        for (IActivityAdListener listener : new ArrayList<IActivityAdListener>(listeners)) {
            listener.onAdClosed(JsonUtils.cloneJson(map), webView, activity);
        }
        webView = null;
    }

    @Override
    public void onAppSentToBackground(Activity activity) {
        MainThread2.runOnMainThread(new ActivityAdHandler$1(this, activity));
    }

    @Override
    public void onActivityResumed(Activity activity) {
        MainThread2.runOnMainThread(new ActivityAdHandler$2(this, activity));
    }

    @Override
    public void onActivityStarted(Activity activity) {
        MainThread2.runOnMainThread(new ActivityAdHandler$3(this, activity));
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        MainThread2.runOnMainThread(new ActivityAdHandler$4(this, activity, savedInstanceState));
    }

    @Override
    public void onAppReturnedToForeground(Activity activity) {
        MainThread2.runOnMainThread(new ActivityAdHandler$5(this, activity));
    }

    @Override
    public void onActivityStopped(Activity activity) {
        MainThread2.runOnMainThread(new ActivityAdHandler$6(this, activity));
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        MainThread2.runOnMainThread(new ActivityAdHandler$7(this, activity, outState));
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        MainThread2.runOnMainThread(new ActivityAdHandler$8(this, activity));
    }

    @Override
    public void onActivityPaused(Activity activity) {
        MainThread2.runOnMainThread(new ActivityAdHandler$10(this, activity));
    }

    static boolean access$7900(ActivityAdHandler handler, Activity activity) {
        return activity.getClass().getName().equals(handler.map.optString(EventKeys.AD_CLASS));
    }

    static AdConnectorHost access$8000(ActivityAdHandler handler) {
        return handler.condition;
    }

    static String access$7100() {
        return ActivityAdHandler.class.getName();
    }

    static boolean access$7400(ActivityAdHandler handler) {
        return handler.displayed;
    }

    static void access$7600(ActivityAdHandler handler, boolean displayed) {
        handler.displayed = displayed;
    }

    static boolean access$7500(ActivityAdHandler handler) {
        return handler.active;
    }

    static void access$7700(ActivityAdHandler handler, boolean active) {
        handler.active = active;
    }

    static boolean access$7200(ActivityAdHandler handler) {
        return handler.restored;
    }

    static void access$7000(ActivityAdHandler handler, boolean restored) {
        handler.restored = restored;
    }

    static boolean access$7800(ActivityAdHandler handler) {
        return handler.stateSaved;
    }

    static void access$7300(ActivityAdHandler handler, boolean stateSaved) {
        handler.stateSaved = stateSaved;
    }

    static void access$6900(ActivityAdHandler handler) {
        handler.webView = null;
    }

    static WebView access$8100(Activity activity) {
        return (WebView) ViewAdHandler.find(activity.getWindow().getDecorView(), null, WebView.class);
    }
}
