/*
 * Base class for IViewAdListener implementations given to setupViewAdsHandler. A subclass
 * overrides only the callbacks it needs and fixes K and T to the view and ad types its handler
 * passes.
 */
package com.dralatec.traceback;

import org.json.JSONObject;

/**
 * Default listener that ignores every callback; override only what is needed.
 */
public class ViewAdListener<K, T> implements IViewAdListener<K, T> {
    @Override public void onAdDisplayed(JSONObject event, K context, T ad) { }
    @Override public void onAdDisplayedExtra(JSONObject event, K context, T ad) { }
    @Override public void onAdClickedFromJs(JSONObject event, K context, Object view, T ad) { }
    @Override public void onAdClicked(JSONObject event, K context, Object view, T ad) { }
    @Override public void onAdClosed(JSONObject event, K context, T ad) { }
    @Override public void onViewAttached(JSONObject event, K context, T ad) { }
    @Override public void onWebChromeClientEvent(JSONObject event, K context, Object viewOrWebView, T ad) { }
    @Override public void onCustomEvent(JSONObject event, K context, T ad) { }
}
