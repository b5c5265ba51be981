package com.dralatec.traceback;

import org.json.JSONObject;

/**
 * Ad event callbacks. K is the web view or view the ad shows in, T the activity or ad view.
 */
public interface IAdListener<K, T> {
    /**
     * Each callback gets the event JSON, the view context and the ad object, typed by K and T.
     */
    void onAdDisplayed(JSONObject event, K context, T ad);
    void onAdDisplayedExtra(JSONObject event, K context, T ad);
    void onAdClickedFromJs(JSONObject event, K context, Object view, T ad);
    void onAdClicked(JSONObject event, K context, Object view, T ad);
    void onAdClosed(JSONObject event, K context, T ad);
    void onViewAttached(JSONObject event, K context, T ad);
    void onWebChromeClientEvent(JSONObject event, K context, Object viewOrWebView, T ad);
    void onCustomEvent(JSONObject event, K context, T ad);
}
