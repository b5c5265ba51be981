/*
 * Keeps a weak map from each attached WebView to its WebViewTracker and gives each attached view
 * one JsBridgeHandler, so display, click and bridge events reach the ForwardingAdListener chain.
 * attachWebView registers the tracker and handler, checks visibility once and subscribes to layout
 * changes so that each relayout checks it again. reset undoes those registrations. configure sets
 * the flags and the session that checkVisibility and JsBridgeHandler read.
 */
package com.dralatec.traceback.internal;

import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.dralatec.traceback.LogUtils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class for trackers that follow ad web views: registers a listener on each
 * attached web view, reports its visibility and forwards bridge events.
 */
@SuppressWarnings("unused,WeakerAccess")
public abstract class BaseWebViewTracker<T> extends ForwardingAdListener implements View.OnLayoutChangeListener {

    // Parameters of decodeString
    private static int offsetSeed = -868240410;
    private static int keyOffset = 57;
    private static int stringOffset = 1992654507;
    private static byte[] encodedBytes = new byte[73];

    /**
     * Weak keys let a WebView be garbage-collected once nothing else holds it, and its entry then
     * drops out of the map.
     */
    private Map<WebView, WebViewTracker> trackersByView;
    /**
     * Every handler made by attachWebView. This list does not record which tracker each handler
     * was added to.
     */
    private List<WebViewListener> listeners;
    /**
     * Tracker of the first view attached since construction or the last reset. getWebView and
     * JsBridgeHandler's click-client lookup read it.
     */
    WebViewTracker webViewTracker;
    private TrackingSession session;
    private boolean visibilityTracking;
    private boolean debugEnabled;
    private String adId;
    /**
     * When true, JsBridgeHandler.onUrlLoading reports loaded URLs as clicks. A null or empty
     * allowedPrefixes reports every URL; otherwise only URLs starting with a listed prefix are
     * reported.
     */
    boolean trackingEnabled;
    List<String> allowedPrefixes;

    public BaseWebViewTracker() {
        this.trackersByView = new WeakHashMap<>();
        this.listeners = new ArrayList<>();
    }

    @Override
    public void onAdDisplayed(JSONObject event, Object webView, Object extra) {
        // A webView argument that is not a WebView throws ClassCastException here.
        addAttachedFlag(event, (WebView) webView, (T) extra);
    }

    @Override
    public void onAdDisplayedExtra(JSONObject event, Object webView, Object extra) {
        WebView view = (WebView) webView;
        // Strips the reserved key before forwarding, as JsBridgeHandler does for custom events.
        event.remove(EventKeys.RESERVED_KEY);
        super.onAdDisplayedExtra(event, view, extra);
    }

    /**
     * Each call replaces the session, so earlier tracking state is dropped.
     */
    final void configure(String trackerName, String trackerId, List<String> prefixes, boolean visibilityTracking, boolean debugEnabled, boolean trackingEnabled) {
        this.visibilityTracking = visibilityTracking;
        this.debugEnabled = debugEnabled;
        this.session = new TrackingSession(trackerId, trackerName);
        this.trackingEnabled = trackingEnabled;
        this.allowedPrefixes = prefixes;
    }

    /**
     * Removes every handler from every tracker, because the list cannot tell which tracker owns
     * which handler. It then clears all state, so views can be attached again.
     */
    public final void reset() {
        Iterator<WebView> views = this.trackersByView.keySet().iterator();
        while (views.hasNext()) {
            WebView view = views.next();
            view.removeOnLayoutChangeListener(this);
            WebViewTracker tracker = this.trackersByView.get(view);
            Iterator<WebViewListener> listenerIterator = this.listeners.iterator();
            while (listenerIterator.hasNext()) {
                tracker.removeListener(listenerIterator.next());
            }
        }
        this.listeners.clear();
        this.webViewTracker = null;
        this.trackersByView.clear();
    }

    public final WebView getWebView() {
        if (this.webViewTracker == null) {
            return null;
        }
        return this.webViewTracker.getWebView();
    }

    public final void attachWebView(WebView webView) {
        // Null views and views already in the map are ignored, so a view gets one tracker, one
        // handler and one layout listener.
        if (webView != null && !this.trackersByView.containsKey(webView)) {
            WebViewTracker tracker = WebViewTracker.create(webView, decodeString(868240507, -1992654507, -48, (short) 52, (byte) 0).intern(), this.debugEnabled);
            if (this.webViewTracker == null) {
                this.webViewTracker = tracker;
            }
            this.trackersByView.put(webView, tracker);
            JsBridgeHandler jsBridgeHandler = new JsBridgeHandler(this);
            this.listeners.add(jsBridgeHandler);
            tracker.addListener(jsBridgeHandler);
            // The layout listener fires only on later layouts, so the current state is checked
            // here once.
            checkVisibility(webView);
            webView.addOnLayoutChangeListener(this);
        }
    }

    @Override // android.view.View.OnLayoutChangeListener
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        boolean isWebView = view instanceof WebView;
        try {
            // Views not in the map are skipped, because checkVisibility expects a tracker for the
            // view.
            if (isWebView && this.trackersByView.containsKey(view)) {
                checkVisibility((WebView) view);
            }
        } catch (Throwable th) {
            // Any Throwable is logged and swallowed, so tracking errors never propagate into the
            // layout pass.
            LogDispatcher.logThrowable(decodeString(868240493, -1992654499, -34, (short) -19, (byte) -43).intern(), decodeString(868240479, -1992654477, -34, (short) -94, (byte) -45).intern(), th, false);
        }
    }

    public final void attachWebViews(List<WebView> webViews) {
        if (webViews != null) {
            for (WebView webView : webViews) {
                attachWebView(webView);
            }
        }
    }

    void checkVisibility(WebView webView) {
        WebViewTracker tracker = this.trackersByView.get(webView);
        // Reports only when tracking is on and the tracker is ready.
        // JsBridgeHandler.onWebViewReady calls this again, so a view that was not ready at attach
        // is reported later.
        if (this.visibilityTracking) {
            if (tracker.isReady()) {
                this.session.track(webView);
            }
        }
    }

    /**
     * Returns an empty object when the payload lacks the expected prefix, decodes to empty text,
     * or fails at any step. A null payload throws NullPointerException, which the catch also turns
     * into an empty object.
     */
    static JSONObject parseJsonParam(String payload) {
        try {
            if (!payload.startsWith(decodeString(868240448, -1992654455, -56, (short) 101, (byte) -103).intern())) {
                return new JSONObject();
            }
            // Drops exactly one leading character before URL-decoding.
            String decoded = URLDecoder.decode(payload.substring(1), decodeString(868240495, -1992654455, -52, (short) 8, (byte) -126).intern());
            if (TextUtils.isEmpty(decoded)) {
                return new JSONObject();
            }
            return new JSONObject(decoded);
        } catch (Exception e) {
            LogUtils.LogError(decodeString(868240493, -1992654499, -34, (short) -19, (byte) -43).intern(), decodeString(868240479, -1992654451, -39, (short) 98, (byte) 33).intern(), e);
            return new JSONObject();
        }
    }

    public final void setAdId(String adId) {
        this.adId = adId;
    }

    @Override
    public final String getAdKey(Object ad) {
        // Ignores its argument and returns the last value given to setAdId, or null if none was
        // set.
        return this.adId;
    }

    /**
     * The view counts as attached when its window token is non-null. A null view is forwarded
     * without the flag.
     */
    public final void addAttachedFlag(JSONObject event, WebView webView, T extra) {
        if (webView != null) {
            try {
                boolean attached = false;
                IBinder windowToken = webView.getWindowToken();
                if (windowToken != null) {
                    attached = true;
                }
                event.put(EventKeys.ATTACHED_TO_WINDOW, attached);
            } catch (JSONException e) {
                // the flag is optional, the event is still forwarded
            }
        }
        // Calls the superclass directly, because this class's onAdDisplayed calls back into this
        // method and would otherwise recurse forever.
        super.onAdDisplayed(event, webView, extra);
    }

    /**
     * Subclasses supply the extra object that JsBridgeHandler sends with each event for a view.
     */
    abstract T getExtra(WebView webView);

    /**
     * The first character comes from firstChar plus offsetSeed. Each later character is the
     * previous one plus a table byte adjusted by shift and mask, reading backwards through the
     * table. A non-positive length yields an empty string.
     */
    private static String decodeString(int firstChar, int index, int lengthSeed, short shift, byte mask) {
        StringBuilder sb = new StringBuilder();
        int length = lengthSeed + keyOffset;
        // -1 means the length is stored in the table
        boolean lengthFromTable = length == -1;
        if (lengthFromTable) {
            length = (byte) (encodedBytes[stringOffset + index] + keyOffset);
        }
        if (length > 0) {
            // Starts at the last byte of the run. The extra 1 skips the stored length byte when
            // the length comes from the table.
            int position = index + length - 2 + stringOffset + (lengthFromTable ? 1 : 0);
            char c = (char) (firstChar + offsetSeed);
            sb.append(c);
            for (int i = 1; i < length; i++) {
                c += (byte) (encodedBytes[position] + shift) ^ mask;
                position--;
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
