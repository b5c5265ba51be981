/*
 * Keeps one tracker per WebView in a weak static map. A later create call for the same view reuses
 * the tracker and only updates debug, so the prefix from the first call stays. The constructor
 * installs a chained client and a wrapped chrome client, which keep the app's earlier clients
 * (readable only from API 26) beside this tracker's own Client and Chrome. route sends a URL that
 * starts with the prefix to onUrlMessage, with the rest of the URL, and Client returns true for
 * it. Other URLs go to onUrlLoading, and false is returned.
 */
package com.dralatec.traceback.internal;

import android.os.Build;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.WebViewClientWrapper;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One per web view: wraps its clients once, keeping the app's own clients in the chain, and
 * tells its listeners about bridge messages (URLs starting with the prefix), other URL loads,
 * page ready and console messages. Use it on the main thread.
 */
final class WebViewTracker {
    /**
     * A weak key lets an entry disappear once its WebView is collected; the tracker refers to its
     * view only through a WeakReference. Reads and writes happen inside the static synchronized
     * create.
     */
    private static final Map<WebView, WebViewTracker> trackers = new WeakHashMap<WebView, WebViewTracker>();
    private final WeakReference<WebView> webView;
    private final String prefix;
    /**
     * Copy-on-write lets a listener add or remove listeners during a callback. Duplicates are
     * allowed, so a listener added twice is called twice.
     */
    private final List<WebViewListener> listeners = new CopyOnWriteArrayList<WebViewListener>();
    private final ChainedWebViewClient clientWrapper;
    private boolean debug;
    private boolean ready;

    private WebViewTracker(WebView webView, String prefix) {
        this.webView = new WeakReference<WebView>(webView);
        this.prefix = prefix;
        // getWebViewClient and getWebChromeClient exist only from API 26 (O); below that the
        // earlier clients are passed as null.
        boolean canReadClients = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
        this.clientWrapper = new ChainedWebViewClient(canReadClients ? webView.getWebViewClient() : null, new Client());
        webView.setWebViewClient(clientWrapper);
        webView.setWebChromeClient(new WrappedWebChromeClient(canReadClients ? webView.getWebChromeClient() : null, new Chrome()));
        // Progress of 100 means the page had already finished before tracking began, so isReady is
        // true without waiting for onPageFinished.
        this.ready = webView.getProgress() == 100;
    }

    static synchronized WebViewTracker create(WebView webView, String prefix, boolean debug) {
        WebViewTracker tracker = trackers.get(webView);
        if (tracker == null) {
            tracker = new WebViewTracker(webView, prefix);
            trackers.put(webView, tracker);
        }
        // Each create call overwrites debug, including for a tracker that already existed.
        tracker.debug = debug;
        return tracker;
    }

    void addListener(WebViewListener listener) { listeners.add(listener); }
    void removeListener(WebViewListener listener) { listeners.remove(listener); }
    WebView getWebView() { return webView.get(); }
    boolean isReady() { return ready; }
    WebViewClientWrapper getClientWrapper() { return clientWrapper; }

    private boolean route(WebView view, String url, boolean isRedirect) {
        if (debug) LogUtils.LogDebug(WebViewTracker.class.getSimpleName(), url);
        if (url.startsWith(prefix)) {
            for (WebViewListener listener : listeners) listener.onUrlMessage(view, url, url.substring(prefix.length()));
            return true;
        }
        for (WebViewListener listener : listeners) listener.onUrlLoading(view, url, isRedirect);
        return false;
    }

    private final class Client extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) { return route(view, url, false); }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) { return route(view, request.getUrl().toString(), request.isRedirect()); }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Once set, ready stays true for the tracker's lifetime, even when later pages load.
            ready = true;
            for (WebViewListener listener : listeners) listener.onWebViewReady(view);
        }
    }

    private final class Chrome extends WebChromeClient {
        @Override
        public boolean onConsoleMessage(ConsoleMessage message) {
            // The view comes from the weak reference and can be null after the WebView is
            // collected. Returning false leaves the message to the default console handling.
            for (WebViewListener listener : listeners) listener.onChromeEvent(webView.get(), message.message());
            return false;
        }
    }
}
