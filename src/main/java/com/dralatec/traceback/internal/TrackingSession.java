package com.dralatec.traceback.internal;

import android.graphics.Rect;
import android.webkit.WebView;

import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Tells an ad page when its web view becomes visible or hidden, through a CustomEvent named
 * after the namespace whose detail is [visible, sourceId].
 */
final class TrackingSession {
    private final String namespace;
    private final String sourceId;
    /**
     * Weak keys let a tracked WebView be collected without being removed here.
     */
    private final Map<WebView, Boolean> visible = new WeakHashMap<WebView, Boolean>();

    TrackingSession(String namespace, String sourceId) {
        this.namespace = namespace;
        this.sourceId = sourceId;
    }

    void track(WebView webView) {
        // Counts as visible only when shown, attached to a window and at least partly on screen.
        boolean now = webView.isShown() && webView.getWindowToken() != null && webView.getGlobalVisibleRect(new Rect());
        // Fires only on a change, because put returns the previous state. The first call always
        // fires, since null never equals a Boolean.
        if (Boolean.valueOf(now).equals(visible.put(webView, now))) return;
        String detail = new JSONArray().put(now).put(sourceId).toString();
        // Example: namespace "ns" with detail [true,"s1"] runs window.dispatchEvent(new
        // CustomEvent("ns",{detail:[true,"s1"]})).
        webView.evaluateJavascript("window.dispatchEvent(new CustomEvent(" + JSONObject.quote(namespace) + ",{detail:" + detail + "}))", null);
    }
}
