/*
 * Forwards each ad lifecycle callback to a replaceable delegate after filling in the event JSON
 * and writing a debug log line. Every public callback follows the same three steps in order:
 * attachAdInfo adds an ad key and timestamp where missing, logEvent logs the runtime class name
 * with a per-callback label, then the call goes to listener or, when none is set, to the no-op
 * defaultListener. Subclasses supply only getAdKey. All labels, the log tag and the error text are
 * built by decode from one static character table.
 */
package com.dralatec.traceback.internal;

import com.dralatec.traceback.IAdListener;
import com.dralatec.traceback.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base listener that forwards events.
 */
public abstract class ForwardingAdListener<K, T> implements IAdListener<K, T> {

    /**
     * Multiplied by each character's position in decode, so the same table entry yields a
     * different result at each index.
     */
    private static long xorKey = -8491095057916189301L;
    /**
     * Shared by every decode call; each call reads a slice whose offset plus length must stay
     * within 157, and the last slice (132 + 25) ends exactly at the table's end.
     */
    private static char[] encodedChars = new char[157];

    /**
     * Set by setListener; while null, callbacks go to defaultListener instead.
     */
    private IAdListener<K, T> listener;
    /**
     * Fallback whose methods all do nothing, so an unset delegate silently drops events rather
     * than failing.
     */
    private IAdListener<K, T> defaultListener = new IAdListener<K, T>() {
        @Override
        public final void onAdDisplayed(JSONObject event, K context, T ad) {

        }

        @Override
        public final void onAdDisplayedExtra(JSONObject event, K context, T ad) {

        }

        @Override
        public final void onAdClickedFromJs(JSONObject event, K context, Object view, T ad) {

        }

        @Override
        public final void onAdClicked(JSONObject event, K context, Object view, T ad) {

        }

        @Override
        public final void onAdClosed(JSONObject event, K context, T ad) {

        }

        @Override
        public final void onViewAttached(JSONObject event, K context, T ad) {

        }

        @Override
        public final void onWebChromeClientEvent(JSONObject event, K context, Object viewOrWebView, T ad) {

        }

        @Override
        public final void onCustomEvent(JSONObject event, K context, T ad) {

        }
    };

    /**
     * Takes effect from the next callback on; passing null reverts to the no-op fallback.
     */
    public final void setListener(IAdListener<K, T> listener) {
        this.listener = listener;
    }

    @Override
    public void onAdDisplayed(JSONObject event, K context, T ad) {
        // The event must be non-null because attachAdInfo calls has on it; the same mutated object
        // is passed on, so the delegate sees the added key and timestamp.
        event = attachAdInfo(event, ad);
        logEvent(decode(0, 13, '\0').intern(), event);

        (listener != null ? listener : defaultListener)
                .onAdDisplayed(event, context, ad);
    }

    @Override
    public void onAdDisplayedExtra(JSONObject event, K context, T ad) {
        event = attachAdInfo(event, ad);
        logEvent(decode(13, 19, '\u2d0e').intern(), event);

        (listener != null ? listener : defaultListener)
                .onAdDisplayedExtra(event, context, ad);
    }

    @Override
    public void onAdClickedFromJs(JSONObject event, K context, Object view, T ad) {
        event = attachAdInfo(event, ad);
        logEvent(decode(32, 11, '\uadb7').intern(), event);

        (listener != null ? listener : defaultListener)
                .onAdClickedFromJs(event, context, view, ad);
    }

    @Override
    public void onAdClicked(JSONObject event, K context, Object view, T ad) {
        event = attachAdInfo(event, ad);
        logEvent(decode(43, 19, '\u58fd').intern(), event);

        (listener != null ? listener : defaultListener)
                .onAdClicked(event, context, view, ad);
    }

    @Override
    public void onAdClosed(JSONObject event, K context, T ad) {
        event = attachAdInfo(event, ad);
        logEvent(decode(62, 9, '\u7ed5').intern(), event);

        (listener != null ? listener : defaultListener)
                .onAdClosed(event, context, ad);
    }

    @Override
    public void onViewAttached(JSONObject event, K context, T ad) {
        event = attachAdInfo(event, ad);
        logEvent(decode(71, 14, '\0').intern(), event);

        (listener != null ? listener : defaultListener)
                .onViewAttached(event, context, ad);
    }

    @Override
    public void onWebChromeClientEvent(JSONObject event, K context, Object viewOrWebView, T ad) {
        event = attachAdInfo(event, ad);
        logEvent(decode(85, 10, '\0').intern(), event);

        (listener != null ? listener : defaultListener)
                .onWebChromeClientEvent(event, context, viewOrWebView, ad);
    }

    @Override
    public void onCustomEvent(JSONObject event, K context, T ad) {
        event = attachAdInfo(event, ad);
        logEvent(decode(95, 13, '\u236d').intern(), event);

        (listener != null ? listener : defaultListener)
                .onCustomEvent(event, context, ad);
    }

    /**
     * The tag comes from the same slice used for errors in attachAdInfo; getClass gives the
     * concrete subclass, so log lines name the subclass rather than this base class.
     */
    private void logEvent(String action, JSONObject event) {
        LogUtils.LogDebug(decode(108, 21, '\ueee0').intern(),
                getClass().getName() + decode(129, 3, '\0').intern() + action,
                event);
    }

    /**
     * Only absent keys are written, so values already set by the caller are kept; if put throws,
     * the error is logged and the partly filled event is still returned.
     */
    private JSONObject attachAdInfo(JSONObject event, T ad) {
        try {
            if (!event.has(EventKeys.AD_KEY)) {
                event.put(EventKeys.AD_KEY, getAdKey(ad));
            }

            if (!event.has(EventKeys.TIMESTAMP)) {
                event.put(EventKeys.TIMESTAMP, UrlUtils.getCurrentTimeMillis());
            }
        } catch (JSONException e) {
            LogUtils.LogError(decode(108, 21, '\ueee0').intern(),
                    decode(132, 25, '\ub911').intern(), e);
        }

        return event;
    }

    // Decodes a string from the encoded character table.
    private static String decode(int offset, int length, char key) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            // Each output character is the table entry XOR (i × xorKey) XOR key; the cast to char
            // keeps the low 16 bits, so a key of '\0' leaves only the position mask.
            chars[i] = (char) (int) (encodedChars[offset + i] ^ i * xorKey ^ key);
        }
        return new String(chars);
    }

    /**
     * Called by attachAdInfo only when the event has no AD_KEY yet.
     */
    protected abstract String getAdKey(T ad);
}
