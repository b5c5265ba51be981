package com.dralatec.traceback.internal;

import android.webkit.WebView;

import com.dralatec.traceback.LogUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to a tracked web view: dispatches bridge messages, clicks and
 * chrome events to the owning tracker.
 */
@SuppressWarnings("WeakerAccess")
final class JsBridgeHandler implements WebViewListener {
    // Parameters of decodeChars
    private static long charKey = -3749480747736299068L;
    private static char[] encodedChars = new char[136];

    private BaseWebViewTracker owner;

    JsBridgeHandler(BaseWebViewTracker owner) {
        this.owner = owner;
    }

    @Override // com.dralatec.traceback.internal.WebViewListener
    public final void onUrlMessage(WebView webView, String url, String message) {
        int separator = message.indexOf(63);
        String command = separator < 0 ? message : message.substring(0, separator);
        String payload = separator < 0 ? "" : message.substring(separator + 1);
        if (command.equals(decodeChars(0, 6, '\u0000').intern())) {
            this.owner.checkVisibility(webView);
            return;
        }
        if (command.equals(decodeChars(6, 6, '\ub40a').intern())) {
            JSONObject params = BaseWebViewTracker.parseJsonParam(payload);
            this.owner.addAttachedFlag(params, webView, this.owner.getExtra(webView));
            return;
        }
        if (command.equals(decodeChars(12, 6, '\u0000').intern())) {
            JSONObject params = BaseWebViewTracker.parseJsonParam(payload);
            this.owner.onAdClickedFromJs(params, webView, this.owner.webViewTracker != null ? this.owner.webViewTracker.getClientWrapper() : null, this.owner.getExtra(webView));
            return;
        }
        if (command.equals(decodeChars(18, 6, '\u9b50').intern())) {
            JSONObject params = BaseWebViewTracker.parseJsonParam(payload);
            params.remove(EventKeys.RESERVED_KEY);
            this.owner.onCustomEvent(params, webView, this.owner.getExtra(webView));
            return;
        }
        if (command.equals(decodeChars(24, 6, '\u0000').intern())) {
            JSONObject params = BaseWebViewTracker.parseJsonParam(payload);
            LogDispatcher.logMessage(params.optString(decodeChars(30, 6, '\u0000').intern()), params.optString(decodeChars(36, 6, '\u6159').intern()), params.optString(decodeChars(42, 6, '\u7c80').intern()), params.optString(decodeChars(48, 6, '\u0000').intern()));
        }
    }

    @Override // com.dralatec.traceback.internal.WebViewListener
    public final void onUrlLoading(WebView webView, String url, boolean isRedirect) {
        if (this.owner.trackingEnabled) {
            if (this.owner.allowedPrefixes != null && !this.owner.allowedPrefixes.isEmpty()) {
                Iterator<String> it = this.owner.allowedPrefixes.iterator();
                while (it.hasNext()) {
                    if (url.startsWith(it.next())) {
                        sendClickEvent(webView, url, isRedirect);
                        return;
                    }
                }
                return;
            }
            sendClickEvent(webView, url, isRedirect);
        }
    }

    @Override // com.dralatec.traceback.internal.WebViewListener
    public final void onWebViewReady(WebView webView) {
        this.owner.checkVisibility(webView);
    }

    private void sendClickEvent(WebView webView, String url, boolean isRedirect) {
        JSONObject event = new JSONObject();
        try {
            event.put(EventKeys.CLICK_URL, url);
            event.put(EventKeys.CLICK_SOURCE, decodeChars(54, 3, '\u0000').intern());
            event.put(EventKeys.ORIGINAL_URL, webView.getOriginalUrl());
            if (isRedirect) {
                event.put(EventKeys.IS_REDIRECT, true);
            }
        } catch (JSONException e) {
            LogUtils.LogError(decodeChars(57, 23, '\u0000').intern(), decodeChars(80, 27, '\u93c2').intern() + e.getLocalizedMessage());
        }
        this.owner.onAdClicked(event, webView, this.owner.webViewTracker != null ? this.owner.webViewTracker.getClientWrapper() : null, this.owner.getExtra(webView));
    }

    @Override // com.dralatec.traceback.internal.WebViewListener
    public final void onChromeEvent(WebView webView, String data) {
        try {
            JSONObject chromeEvent = new JSONObject();
            chromeEvent.put(EventKeys.CHROME_EVENT_DATA, data);
            chromeEvent.put(EventKeys.CHROME_EVENT_TYPE, EventKeys.CHROME_EVENT_DEFAULT_TYPE);
            JSONObject event = new JSONObject();
            event.put(EventKeys.CHROME_EVENT, chromeEvent);
            this.owner.onWebChromeClientEvent(event, webView, this, this.owner.getExtra(webView));
        } catch (Exception e) {
            LogDispatcher.logThrowable(decodeChars(57, 23, '\u0000').intern(), decodeChars(107, 29, '\u7d3e').intern(), e, false);
        }
    }

    private static String decodeChars(int offset, int length, char key) {
        char[] cArr = new char[length];
        for (int i = 0; i < length; i++) {
            cArr[i] = (char) (int) (encodedChars[offset + i] ^ i * charKey ^ key);
        }
        return new String(cArr);
    }
}
