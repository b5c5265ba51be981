package com.dralatec.traceback.internal;

import android.webkit.WebView;

/**
 * Receives what a tracked web view reports: bridge messages, clicks, page ready and console events.
 */
interface WebViewListener {
    /**
     * message is url with the tracker's prefix removed.
     */
    void onUrlMessage(WebView webView, String url, String message);
    /**
     * Called only for URLs that do not start with the prefix.
     */
    void onUrlLoading(WebView webView, String url, boolean isRedirect);
    void onWebViewReady(WebView webView);
    void onChromeEvent(WebView webView, String data);
}
