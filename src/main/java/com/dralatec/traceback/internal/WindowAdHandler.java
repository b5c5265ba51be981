/*
 * Registers with ViewTracker. For each reported root that contains a view whose class name equals
 * the lookup's AD_CLASS value, it records the pair root to ad and sends every listener
 * onViewAttached and then onAdDisplayed right away, with the first WebView in the ad (or null) and
 * the ad view. When that root is removed, the pair is dropped and onAdClosed is sent. Entries are
 * keyed by root, so each root yields at most one ad. There is no filter and no visibility or size
 * check.
 */
package com.dralatec.traceback.internal;

import android.view.View;
import android.webkit.WebView;

import com.dralatec.traceback.IWindowViewAdListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Reports ad views (class name under EventKeys.AD_CLASS) shown in their own window root, with
 * the first WebView inside them.
 */
final class WindowAdHandler implements ViewListener {
    private String sourceName;
    private JSONObject assetJsonLookup;
    private List<IWindowViewAdListener> listeners = new ArrayList<IWindowViewAdListener>();
    /**
     * Maps each root to the ad view found in it, so a removal can find that ad again.
     */
    private Map<View, View> adViews = new HashMap<View, View>();

    WindowAdHandler(String sourceName, JSONObject assetJsonLookup) {
        update(sourceName, assetJsonLookup);
        ViewTracker.getInstance().addListener(this);
    }

    void update(String sourceName, JSONObject assetJsonLookup) {
        this.sourceName = sourceName;
        this.assetJsonLookup = assetJsonLookup;
    }

    void updateSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    void addListener(IWindowViewAdListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void onViewAdded(View root) {
        View adView = ViewAdHandler.find(root, assetJsonLookup.optString(EventKeys.AD_CLASS), View.class);
        // A root that was already recorded is ignored, so a repeated add event does not report the
        // same ad twice.
        if (adView == null || adViews.containsKey(root)) {
            return;
        }
        adViews.put(root, adView);
        // With className null, any WebView matches, including the ad view itself if it is one. The
        // cast holds because find only returns instances of the type it is given. The result is
        // null when there is no WebView.
        WebView webView = (WebView) ViewAdHandler.find(adView, null, WebView.class);
        for (IWindowViewAdListener listener : new ArrayList<IWindowViewAdListener>(listeners)) {
            listener.onViewAttached(JsonUtils.cloneJson(assetJsonLookup), webView, adView);
            listener.onAdDisplayed(JsonUtils.cloneJson(assetJsonLookup), webView, adView);
        }
    }

    @Override
    public void onViewRemoved(View root) {
        // remove returns null for a root that was never recorded, so unknown roots are ignored and
        // a second removal sends nothing.
        View adView = adViews.remove(root);
        if (adView == null) {
            return;
        }
        // The WebView is looked up again here, so it can differ from the one reported at attach if
        // the ad's children changed.
        WebView webView = (WebView) ViewAdHandler.find(adView, null, WebView.class);
        for (IWindowViewAdListener listener : new ArrayList<IWindowViewAdListener>(listeners)) {
            listener.onAdClosed(JsonUtils.cloneJson(assetJsonLookup), webView, adView);
        }
    }
}
