/*
 * Groups three ad-handler families, for activities, window views and views. Each family has setup
 * overloads that take one listener or two (views also take a ViewFilter) plus a clear method, and
 * the deprecated setup and remove calls sit beside them. The rest covers event expanders, named
 * local events, connector callbacks, main- and connector-thread scheduling, utility JS calls,
 * listener replacement on ad views and reflective object lookup.
 */
package com.dralatec.traceback;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;

import org.json.JSONObject;

/**
 * The bridge a connector uses to reach the agent: ad handlers, events, threads and JS.
 */
public interface IConnectorAdListener {
    /**
     * Both run during ConnectorAdListener's constructor, so fields declared in the implementing
     * subclass still hold null, zero or false here.
     */
    void setupListeners();
    void register();
    DralatecConnector getConnector();
    Context getContext();
    IAgent getAgent();
    void addEventExpander(ConnectorEventExpander expander);
    @Deprecated void setupActivityListener(JSONObject assetJsonLookup);
    @Deprecated void removeActivityListener(JSONObject assetJsonLookup);
    @Deprecated void setupWindowViewListener(JSONObject assetJsonLookup);
    @Deprecated void removeWindowViewListener(JSONObject assetJsonLookup);
    @Deprecated void setupViewListeners(JSONObject assetJsonLookup);
    @Deprecated void setupViewListeners(JSONObject assetJsonLookup, ViewFilter filter);
    @Deprecated void removeViewListeners(JSONObject assetJsonLookup);
    void setupFrameListener(FrameListener frameListener);
    void removeFrameListener(FrameListener frameListener);
    /**
     * The second listener argument in the overloads is of the same listener type as the first.
     * clearActivityAdHandlers drops whatever these calls registered.
     */
    void setupActivityAdHandler(JSONObject assetJsonLookup, IActivityAdListener listener);
    void setupActivityAdHandler(JSONObject assetJsonLookup, IActivityAdListener listener, IActivityAdListener otherListener);
    void clearActivityAdHandlers();
    /**
     * Window-view handlers notify IWindowViewAdListener instances; WindowViewAdListener is the
     * empty base class for them.
     */
    void setupWindowViewAdHandler(JSONObject assetJsonLookup, IWindowViewAdListener listener);
    void setupWindowViewAdHandler(JSONObject assetJsonLookup, IWindowViewAdListener listener, IWindowViewAdListener otherListener);
    void clearWindowViewAdHandlers();
    /**
     * View handlers notify IViewAdListener instances, and the ViewFilter forms decide which found
     * views are handled.
     */
    void setupViewAdsHandler(JSONObject assetJsonLookup, IViewAdListener listener);
    void setupViewAdsHandler(JSONObject assetJsonLookup, IViewAdListener listener, IViewAdListener otherListener);
    void setupViewAdsHandler(JSONObject assetJsonLookup, IViewAdListener listener, ViewFilter filter);
    void setupViewAdsHandler(JSONObject assetJsonLookup, IViewAdListener listener, IViewAdListener otherListener, ViewFilter filter);
    /**
     * ConnectorAdListener.destroy calls this together with the other two clear methods.
     */
    void clearViewAdsHandlers();
    JSONObject getCurrentJson();
    void setCurrentJson(JSONObject currentJson);
    void sendEvent(String evtName, JSONObject event);
    /**
     * The OnMainThread form asks for the LocalEvent's onEvent to be called on the main thread.
     */
    void registerForEvent(String eventName, LocalEvent localEvent);
    void registerForEventOnMainThread(String eventName, LocalEvent localEvent);
    void onCallbackReceived(CallbackSafeRunnable runnable);
    /**
     * The boolean form lets the caller ask for the main thread instead.
     */
    void onCallbackReceived(CallbackSafeRunnable runnable, boolean onMainThread);
    /**
     * Each of the two threads has a run form, a post form and a delayed post that takes a long
     * delay.
     */
    void runOnMainThread(SafeRunnable runnable);
    void postOnMainThread(SafeRunnable runnable);
    void postDeplayedOnMainThread(SafeRunnable runnable, long delay);
    void runOnConnectorThread(SafeRunnable runnable);
    void postOnConnectorThread(SafeRunnable runnable);
    void postDelayedOnConnectorThread(SafeRunnable runnable, long delay);
    String getWebViewJs();
    /**
     * The callback's onResult and onError receive the outcome as strings.
     */
    void callUtilsJsFunction(JsCallback callback, String funcName, Object... args);
    /**
     * These mirror IAgent's replacement helpers, taking the ad view or a MediaPlayer.
     */
    void replaceOnClickListener(View adView, View.OnClickListener listener);
    void replaceOnTouchListener(View adView, View.OnTouchListener listener);
    void replaceOnMediaCompletionListener(View adView, MediaPlayer.OnCompletionListener listener);
    void replaceOnMediaCompletionListener(MediaPlayer mediaPlayer, MediaPlayer.OnCompletionListener listener);
    void replaceOnMediaPreparedListener(View adView, MediaPlayer.OnPreparedListener listener);
    <T> T getObject(Class classType, FieldDefinition field);
    <T> T getObject(Class classType, FieldDefinition field, T defVal);
    <T> T getObject(Class classType, Object instance, FieldDefinition field);
    <T> T getObject(Class classType, Object instance, FieldDefinition field, T defVal);
}
