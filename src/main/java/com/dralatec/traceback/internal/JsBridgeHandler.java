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
            JSONObject parseJsonParam = BaseWebViewTracker.parseJsonParam(payload);
            BaseWebViewTracker baseWebViewTracker = this.owner;
            baseWebViewTracker.addAttachedFlag(parseJsonParam, webView, baseWebViewTracker.getExtra(webView));
            return;
        }
        if (command.equals(decodeChars(12, 6, '\u0000').intern())) {
            JSONObject parseJsonParam2 = BaseWebViewTracker.parseJsonParam(payload);
            this.owner.onAdClickedFromJs(parseJsonParam2, webView, this.owner.webViewTracker != null ? this.owner.webViewTracker.getClientWrapper() : null, this.owner.getExtra(webView));
            return;
        }
        if (command.equals(decodeChars(18, 6, '\u9b50').intern())) {
            JSONObject parseJsonParam3 = BaseWebViewTracker.parseJsonParam(payload);
            parseJsonParam3.remove(EventKeys.RESERVED_KEY);
            this.owner.onCustomEvent(parseJsonParam3, webView, this.owner.getExtra(webView));
            return;
        }
        if (command.equals(decodeChars(24, 6, '\u0000').intern())) {
            JSONObject parseJsonParam4 = BaseWebViewTracker.parseJsonParam(payload);
            LogDispatcher.logMessage(parseJsonParam4.optString(decodeChars(30, 6, '\u0000').intern()), parseJsonParam4.optString(decodeChars(36, 6, '\u6159').intern()), parseJsonParam4.optString(decodeChars(42, 6, '\u7c80').intern()), parseJsonParam4.optString(decodeChars(48, 6, '\u0000').intern()));
        }
    }

    @Override // com.dralatec.traceback.internal.WebViewListener
    public final void onUrlLoading(WebView webView, String url, boolean extraFlag) {
        if (this.owner.trackingEnabled) {
            if (this.owner.allowedPrefixes != null && !this.owner.allowedPrefixes.isEmpty()) {
                Iterator<String> it = this.owner.allowedPrefixes.iterator();
                while (it.hasNext()) {
                    if (url.startsWith(it.next())) {
                        sendClickEvent(webView, url, extraFlag);
                        return;
                    }
                }
                return;
            }
            sendClickEvent(webView, url, extraFlag);
        }
    }

    @Override // com.dralatec.traceback.internal.WebViewListener
    public final void onWebViewReady(WebView webView) {
        this.owner.checkVisibility(webView);
    }

    private void sendClickEvent(WebView webView, String url, boolean extraFlag) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put(EventKeys.CLICK_URL, url);
            jSONObject.put(EventKeys.CLICK_SOURCE, decodeChars(54, 3, '\u0000').intern());
            jSONObject.put(EventKeys.ORIGINAL_URL, webView.getOriginalUrl());
            if (extraFlag) {
                jSONObject.put(EventKeys.EXTRA_FLAG, true);
            }
        } catch (JSONException e) {
            LogUtils.LogError(decodeChars(57, 23, '\u0000').intern(), decodeChars(80, 27, '\u93c2').intern() + e.getLocalizedMessage());
        }
        this.owner.onAdClicked(jSONObject, webView, this.owner.webViewTracker != null ? this.owner.webViewTracker.getClientWrapper() : null, this.owner.getExtra(webView));
    }

    @Override // com.dralatec.traceback.internal.WebViewListener
    public final void onChromeEvent(WebView webView, String data) {
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put(EventKeys.CHROME_EVENT_DATA, data);
            jSONObject.put(EventKeys.CHROME_EVENT_TYPE, EventKeys.CHROME_EVENT_DEFAULT_TYPE);
            JSONObject jSONObject2 = new JSONObject();
            jSONObject2.put(EventKeys.CHROME_EVENT, jSONObject);
            this.owner.onWebChromeClientEvent(jSONObject2, webView, this, this.owner.getExtra(webView));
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
