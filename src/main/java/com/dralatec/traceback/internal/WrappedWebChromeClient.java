/*
 * Passes each callback this class overrides to two clients. The delegate is only notified, and the
 * optional wrapped client supplies the answer WebView receives. Each override first calls
 * delegateClient inside a try block, so an Exception thrown there is reported through
 * LogDispatcher.logThrowable and does not stop the event. It then hands the same arguments to
 * wrappedClient, or to the WebChromeClient default when wrappedClient is null, and returns that
 * result while discarding the delegate's. The log texts come from decodeString, which reads slices
 * of a static char table built once when the class loads.
 */
package com.dralatec.traceback.internal;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.dralatec.traceback.WebChromeClientWrapper;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Acts as a WebChromeClient to WebView and, through WebChromeClientWrapper, lets callers retrieve
 * the client it stands in front of.
 */
public final class WrappedWebChromeClient extends WebChromeClient implements WebChromeClientWrapper {

    /**
     * Multiplied by each char position in decodeString, so every position in a slice is XORed with
     * a different long, of which only the low 16 bits survive the cast to char.
     */
    private static final long STRING_KEY = -447537869921284208L;
    /**
     * Written once in the static block and only read afterwards. The slices requested by the
     * overrides sit back to back, from offset 0 with length 31 up to offset 975 with length 38,
     * ending exactly at the table length of 1013.
     */
    private static final char[] STRING_TABLE;

    static {
        // Two bytes make one char, so 1013 chars need the 2026 bytes produced below.
        char[] table = new char[1013];
        // ISO-8859-1 turns each char of the 2026-char string into one byte, giving 2026 bytes;
        // asCharBuffer reads them as big-endian pairs, and get copies the resulting 1013 chars
        // into table.
        ByteBuffer.wrap(new String(new char[2026])
                .getBytes(StandardCharsets.ISO_8859_1)).asCharBuffer().get(table, 0, 1013);
        STRING_TABLE = table;
    }

    /**
     * Gets every event first and only for side effects: its return values are dropped and any
     * Exception it throws is logged, not rethrown.
     */
    private WebChromeClient delegateClient;
    /**
     * May be null, in which case each override falls back to the WebChromeClient implementation
     * through super. Exceptions thrown by this client are not caught and reach WebView.
     */
    private WebChromeClient wrappedClient;

    /**
     * Both clients are stored as given, with no null check. The constructor takes the wrapped
     * client first, the reverse of the order in which the overrides call them.
     */
    public WrappedWebChromeClient(WebChromeClient wrappedClient, WebChromeClient delegateClient) {
        this.wrappedClient = wrappedClient;
        this.delegateClient = delegateClient;
    }

    /**
     * Returns the client passed to the constructor, possibly null, so the handler behind this
     * wrapper can be reached directly.
     */
    @Override
    public WebChromeClient getWrappedWebChromeClient() {
        return this.wrappedClient;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // The delegate runs before the wrapped client and in isolation, so a failing delegate
        // never keeps the progress value from reaching the wrapped or default client.
        try {
            delegateClient.onProgressChanged(view, newProgress);
        } catch (Exception exception) {
            // The first argument is the 31-char slice at offset 0, used by every override. The
            // second is a per-callback slice, here 38 chars starting at 31, so the next callback's
            // slice begins at 31 + 38 = 69. The trailing false is passed through unchanged.
            LogDispatcher.logThrowable(decodeString(31, '\0', 0).intern(), decodeString(38, '\u97aa', 31).intern(),
                    exception, false);
        }
        // Only this null check picks the path; a present wrapped client gets the call even when
        // the delegate threw.
        if (wrappedClient != null) {
            wrappedClient.onProgressChanged(view, newProgress);
        } else {
            super.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        try {
            delegateClient.onReceivedTitle(view, title);
        } catch (Exception exception) {
            // This slice runs from 69 for 36 chars, ending at 105 where onReceivedIcon's slice
            // starts.
            LogDispatcher.logThrowable(decodeString(31, '\0', 0).intern(), decodeString(36, '\0', 69).intern(),
                    exception, false);
        }
        if (wrappedClient != null) {
            wrappedClient.onReceivedTitle(view, title);
        } else {
            super.onReceivedTitle(view, title);
        }
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        try {
            delegateClient.onReceivedIcon(view, icon);
        } catch (Exception exception) {
            LogDispatcher.logThrowable(decodeString(31, '\0', 0).intern(), decodeString(35, '\u832a', 105).intern(),
                    exception, false);
        }
        if (wrappedClient != null) {
            wrappedClient.onReceivedIcon(view, icon);
        } else {
            super.onReceivedIcon(view, icon);
        }
    }

    @Override
    public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
        try {
            delegateClient.onReceivedTouchIconUrl(view, url, precomposed);
        } catch (Exception exception) {
            LogDispatcher.logThrowable(decodeString(31, '\0', 0).intern(), decodeString(43, '\uae6f', 140).intern(),
                    exception, false);
        }
        if (wrappedClient != null) {
            wrappedClient.onReceivedTouchIconUrl(view, url, precomposed);
        } else {
            super.onReceivedTouchIconUrl(view, url, precomposed);
        }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        try {
            // The delegate sees the same view and callback object that the wrapped or default
            // client receives next.
            delegateClient.onShowCustomView(view, callback);
        } catch (Exception exception) {
            LogDispatcher.logThrowable(decodeString(31, '\0', 0).intern(), decodeString(37, '\0', 183).intern(),
                    exception, false);
        }
        if (wrappedClient != null) {
            wrappedClient.onShowCustomView(view, callback);
        } else {
            super.onShowCustomView(view, callback);
        }
    }

    @Override
    @Deprecated
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        try {
            delegateClient.onShowCustomView(view, requestedOrientation, callback);
        } catch (Exception exception) {
            // Uses the same 37-char slice at 183 as the two-argument onShowCustomView, so both
            // overloads log identical text.
            LogDispatcher.logThrowable(decodeString(31, '\0', 0).intern(), decodeString(37, '\0', 183).intern(),
                    exception, false);
        }
        if (wrappedClient != null) {
            wrappedClient.onShowCustomView(view, requestedOrientation, callback);
        } else {
            super.onShowCustomView(view, requestedOrientation, callback);
        }
    }

    @Override
    public void onHideCustomView() {
        try {
            delegateClient.onHideCustomView();
        } catch (Exception exception) {
            LogDispatcher.logThrowable(decodeString(31, '\0', 0).intern(), decodeString(37, '\u3c31', 220).intern(),
                    exception, false);
        }
        if (wrappedClient != null) {
            wrappedClient.onHideCustomView();
        } else {
            super.onHideCustomView();
        }
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        try {
            // The delegate's boolean is ignored; whether a new window is created through resultMsg
            // is decided only by the wrapped or default client.
            delegateClient.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        } catch (Exception exception) {
            LogDispatcher.logThrowable(decodeString(31, '\0', 0).intern(), decodeString(35, '\u5633', 257).intern(),
                    exception, false);
        }
        if (wrappedClient != null) {
            return wrappedClient.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        } else {
            return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }
    }

    @Override
    public void onRequestFocus(WebView view) {
        try {
            delegateClient.onRequestFocus(view);
        } catch (Exception exception) {
            LogDispatcher.logThrowable(decodeString(31, '\0', 0).intern(), decodeString(35, '\u6dd5', 292).intern(),
                    exception, false);
        }
        if (wrappedClient != null) {
            wrappedClient.onRequestFocus(view);
        } else {
            super.onRequestFocus(view);
        }
    }

    @Override
    public void onCloseWindow(WebView window) {
        try {
            delegateClient.onCloseWindow(window);
        } catch (Exception exception) {
            LogDispatcher.logThrowable(decodeString(31, '\0', 0).intern(), decodeString(34, '\0', 327).intern(),
                    exception, false);
        }
        if (wrappedClient != null) {
            wrappedClient.onCloseWindow(window);
        } else {
            super.onCloseWindow(window);
        }
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        try {
            // Whatever the delegate returns, the alert counts as handled only if the wrapped or
            // default client says so, and that same JsResult object goes on to it.
            delegateClient.onJsAlert(view, url, message, result);
        } catch (Exception exception) {
            LogDispatcher.logThrowable(decodeString(31, '\0', 0).intern(), decodeString(30, '\0', 361).intern(),
                    exception, false);
        }
        if (wrappedClient != null) {
            return wrappedClient.onJsAlert(view, url, message, result);
        } else {
            return super.onJsAlert(view, url, message, result);
        }
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        try {
            delegateClient.onJsConfirm(view, url, message, result);
        } catch (Exception exception) {
            LogDispatcher.logThrowable(decodeString(31, '\0', 0).intern(), decodeString(32, '\0', 391).intern(),
                    exception, false);
        }
        if (wrappedClient != null) {
            return wrappedClient.onJsConfirm(view, url, message, result);
        } else {
            return super.onJsConfirm(view, url, message, result);
        }
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        try {
            delegateClient.onJsPrompt(view, url, message, defaultValue, result);
        } catch (Exception exception) {
            // This prompt slice, 31 chars at 423, ends at 454 where onJsBeforeUnload's slice
            // begins.
            LogDispatcher.logThrowable(decodeString(31, '\0', 0).intern(), decodeString(31, '\ue8b6', 423).intern(),
                    exception, false);
        }
        if (wrappedClient != null) {
            return wrappedClient.onJsPrompt(view, url, message, defaultValue, result);
        } else {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        try {
            delegateClient.onJsBeforeUnload(view, url, message, result);
        } catch (Exception exception) {
            LogDispatcher.logThrowable(decodeString(31, '\0', 0).intern(), decodeString(37, '\0', 454).intern(),
                    exception, false);
        }
        if (wrappedClient != null) {
            return wrappedClient.onJsBeforeUnload(view, url, message, result);
        } else {
            return super.onJsBeforeUnload(view, url, message, result);
        }
    }

    @Override
    @Deprecated
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
        try {
            // Deprecated callbacks are forwarded the same way; this 44-char slice at 491 ends at
            // 535, where the next override's slice starts.
            delegateClient.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, quotaUpdater);
        } catch (Exception exception) {
            LogDispatcher.logThrowable(decodeString(31, '\0', 0).intern(), decodeString(44, '\u510a', 491).intern(),
                    exception, false);
        }
        if (wrappedClient != null) {
            wrappedClient.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, quotaUpdater);
        } else {
            super.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, quotaUpdater);
        }
    }

    @Override
    @Deprecated
    public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
        try {
            delegateClient.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
        } catch (Exception exception) {
            LogDispatcher.logThrowable(decodeString(31, '\0', 0).intern(), decodeString(45, '\ue9e3', 535).intern(),
                    exception, false);
        }
        if (wrappedClient != null) {
            wrappedClient.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
        } else {
            super.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
        }
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        try {
            delegateClient.onGeolocationPermissionsShowPrompt(origin, callback);
        } catch (Exception exception) {
            // A 55-char slice at 580 ends at 635, the start of the hide-prompt slice below, which
            // has the same length.
            LogDispatcher.logThrowable(decodeString(31, '\0', 0).intern(), decodeString(55, '\0', 580).intern(),
                    exception, false);
        }
        if (wrappedClient != null) {
            wrappedClient.onGeolocationPermissionsShowPrompt(origin, callback);
        } else {
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        try {
            delegateClient.onGeolocationPermissionsHidePrompt();
        } catch (Exception exception) {
            LogDispatcher.logThrowable(decodeString(31, '\0', 0).intern(), decodeString(55, '\ua7c0', 635).intern(),
                    exception, false);
        }
        if (wrappedClient != null) {
            wrappedClient.onGeolocationPermissionsHidePrompt();
        } else {
            super.onGeolocationPermissionsHidePrompt();
        }
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        try {
            // The delegate gets the PermissionRequest first; granting or denying it is left to
            // whichever client handles the call afterwards.
            delegateClient.onPermissionRequest(request);
        } catch (Exception exception) {
            LogDispatcher.logThrowable(decodeString(31, '\0', 0).intern(), decodeString(40, '\0', 690).intern(),
                    exception, false);
        }
        if (wrappedClient != null) {
            wrappedClient.onPermissionRequest(request);
        } else {
            super.onPermissionRequest(request);
        }
    }

    @Override
    public void onPermissionRequestCanceled(PermissionRequest request) {
        try {
            delegateClient.onPermissionRequestCanceled(request);
        } catch (Exception exception) {
            LogDispatcher.logThrowable(decodeString(31, '\0', 0).intern(), decodeString(48, '\0', 730).intern(),
                    exception, false);
        }
        if (wrappedClient != null) {
            wrappedClient.onPermissionRequestCanceled(request);
        } else {
            super.onPermissionRequestCanceled(request);
        }
    }

    @Override
    @Deprecated
    public boolean onJsTimeout() {
        try {
            // The delegate's verdict on the timeout is discarded; only the wrapped or default
            // client's boolean is returned.
            delegateClient.onJsTimeout();
        } catch (Exception exception) {
            LogDispatcher.logThrowable(decodeString(31, '\0', 0).intern(), decodeString(32, '\0', 778).intern(),
                    exception, false);
        }
        if (wrappedClient != null) {
            return wrappedClient.onJsTimeout();
        } else {
            return super.onJsTimeout();
        }
    }

    @Override
    @Deprecated
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        try {
            delegateClient.onConsoleMessage(message, lineNumber, sourceID);
        } catch (Exception exception) {
            LogDispatcher.logThrowable(decodeString(31, '\0', 0).intern(), decodeString(37, '\uf8a0', 810).intern(),
                    exception, false);
        }
        if (wrappedClient != null) {
            wrappedClient.onConsoleMessage(message, lineNumber, sourceID);
        } else {
            super.onConsoleMessage(message, lineNumber, sourceID);
        }
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        try {
            delegateClient.onConsoleMessage(consoleMessage);
        } catch (Exception exception) {
            // Shares the 37-char slice at 810 with the deprecated three-argument overload, so both
            // console callbacks log the same message text.
            LogDispatcher.logThrowable(decodeString(31, '\0', 0).intern(), decodeString(37, '\uf8a0', 810).intern(),
                    exception, false);
        }
        if (wrappedClient != null) {
            return wrappedClient.onConsoleMessage(consoleMessage);
        } else {
            return super.onConsoleMessage(consoleMessage);
        }
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        try {
            // The Bitmap the delegate returns is thrown away; the poster returned comes from the
            // wrapped or default client.
            delegateClient.getDefaultVideoPoster();
        } catch (Exception exception) {
            LogDispatcher.logThrowable(decodeString(31, '\0', 0).intern(), decodeString(42, '\u15e7', 847).intern(),
                    exception, false);
        }
        if (wrappedClient != null) {
            return wrappedClient.getDefaultVideoPoster();
        } else {
            return super.getDefaultVideoPoster();
        }
    }

    @Override
    public View getVideoLoadingProgressView() {
        try {
            // As with the poster, the delegate's View is discarded, so only one client's view is
            // handed back.
            delegateClient.getVideoLoadingProgressView();
        } catch (Exception exception) {
            LogDispatcher.logThrowable(decodeString(31, '\0', 0).intern(), decodeString(48, '\0', 889).intern(),
                    exception, false);
        }
        if (wrappedClient != null) {
            return wrappedClient.getVideoLoadingProgressView();
        } else {
            return super.getVideoLoadingProgressView();
        }
    }

    @Override
    public void getVisitedHistory(ValueCallback<String[]> callback) {
        try {
            // Both clients receive the same ValueCallback, so each one that answers it delivers
            // history to the same receiver.
            delegateClient.getVisitedHistory(callback);
        } catch (Exception exception) {
            LogDispatcher.logThrowable(decodeString(31, '\0', 0).intern(), decodeString(38, '\0', 937).intern(),
                    exception, false);
        }
        if (wrappedClient != null) {
            wrappedClient.getVisitedHistory(callback);
        } else {
            super.getVisitedHistory(callback);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        try {
            // This slice runs from 975 for 38 chars, to 1013, the last entry used in STRING_TABLE.
            delegateClient.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        } catch (Exception exception) {
            LogDispatcher.logThrowable(decodeString(31, '\0', 0).intern(), decodeString(38, '\0', 975).intern(),
                    exception, false);
        }
        // The boolean returned here tells WebView whether a file chooser is being shown; the
        // delegate's answer plays no part.
        if (wrappedClient != null) {
            return wrappedClient.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        } else {
            return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }
    }

    // Decodes a slice of the XOR-masked string table.
    private static String decodeString(int length, char mask, int offset) {
        // Reads STRING_TABLE from offset to offset + length - 1; a slice running past index 1012
        // would throw ArrayIndexOutOfBoundsException.
        char[] chars = new char[length];
        for (int index = 0; index < length; index++) {
            // index * STRING_KEY is a long, so the table char and mask widen to long before the
            // XOR and the cast keeps the low 16 bits. At index 0 the product is 0, so the first
            // char is masked by mask alone.
            chars[index] = (char) (STRING_TABLE[offset + index] ^ index * STRING_KEY ^ mask);
        }
        // Callers intern the result, so a text decoded again on a later event resolves to the same
        // String instance.
        return new String(chars);
    }
}
