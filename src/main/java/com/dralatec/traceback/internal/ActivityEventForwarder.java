/*
 * Adapts the three ad-listener interfaces onto one AbstractAdBridge. Each callback becomes a
 * dispatchAdEvent call carrying a LocalEventConsts event name, the key given at construction, the
 * asset JSON and the remaining arguments in their original order. The sdkTag argument is cast to
 * View first, so a non-View tag makes the callback throw ClassCastException instead of firing an
 * event; a null tag passes the cast.
 */
package com.dralatec.traceback.internal;

import android.view.View;

import com.dralatec.traceback.IActivityAdListener;
import com.dralatec.traceback.IViewAdListener;
import com.dralatec.traceback.IWindowViewAdListener;
import com.dralatec.traceback.LocalEventConsts;

import org.json.JSONObject;

/**
 * Fires each ad callback as the bridge's local event named after the callback and the listener key.
 */
class ActivityEventForwarder implements IActivityAdListener, IViewAdListener, IWindowViewAdListener {
    private AbstractAdBridge bridge;
    /**
     * Passed as the second argument of every dispatchAdEvent call this instance makes.
     */
    private String key;

    ActivityEventForwarder(AbstractAdBridge bridge, String key) {
        this.bridge = bridge;
        this.key = key;
    }

    @Override public void onAdDisplayed(JSONObject json, Object sdkTag, Object ad) { bridge.dispatchAdEvent(LocalEventConsts.EVENT_AD_DISPLAYED, key, json, (View) sdkTag, ad); }
    @Override public void onAdDisplayedExtra(JSONObject json, Object sdkTag, Object ad) { bridge.dispatchAdEvent(LocalEventConsts.EVENT_AD_DISPLAYED_EXTRA, key, json, (View) sdkTag, ad); }
    /**
     * Click and web-chrome callbacks carry one extra argument (params, view or event), which goes
     * just before the ad in the dispatched arguments.
     */
    @Override public void onAdClickedFromJs(JSONObject json, Object sdkTag, Object params, Object ad) { bridge.dispatchAdEvent(LocalEventConsts.EVENT_AD_CLICKED_FROM_JS, key, json, (View) sdkTag, params, ad); }
    @Override public void onAdClicked(JSONObject json, Object sdkTag, Object view, Object ad) { bridge.dispatchAdEvent(LocalEventConsts.EVENT_AD_CLICKED, key, json, (View) sdkTag, view, ad); }
    @Override public void onAdClosed(JSONObject json, Object sdkTag, Object ad) { bridge.dispatchAdEvent(LocalEventConsts.EVENT_AD_CLOSED, key, json, (View) sdkTag, ad); }
    @Override public void onViewAttached(JSONObject json, Object sdkTag, Object ad) { bridge.dispatchAdEvent(LocalEventConsts.EVENT_VIEW_ATTACHED, key, json, (View) sdkTag, ad); }
    @Override public void onWebChromeClientEvent(JSONObject json, Object sdkTag, Object event, Object ad) { bridge.dispatchAdEvent(LocalEventConsts.EVENT_WEB_CHROME_CLIENT, key, json, (View) sdkTag, event, ad); }
    @Override public void onCustomEvent(JSONObject json, Object sdkTag, Object ad) { bridge.dispatchAdEvent(LocalEventConsts.EVENT_CUSTOM, key, json, (View) sdkTag, ad); }
}
