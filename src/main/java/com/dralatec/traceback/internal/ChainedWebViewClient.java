/*
 * Forwards every WebViewClient callback to two clients in turn: a primary client first, inside a
 * try/catch, then the wrapped client, or the base WebViewClient behaviour when nothing is wrapped.
 * A failure in the primary client is passed to LogDispatcher and never stops the wrapped client
 * from running. Only the values returned by the wrapped client (or the base class) reach the
 * WebView, except for URL-loading decisions, where a true from the primary wins. Because a wrapped
 * client can itself be a ChainedWebViewClient, instances form a linked chain that the URL-loading
 * handlers walk recursively. The log tags come from a static character table filled once, when the
 * class initializes.
 */
package com.dralatec.traceback.internal;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.view.KeyEvent;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dralatec.traceback.WebViewClientWrapper;

import java.nio.ByteBuffer;

/**
 * Chained web view client.
 */
public final class ChainedWebViewClient extends WebViewClient implements WebViewClientWrapper {
  /**
   * Next link in the chain; may be null, which every callback checks before delegating. May be
   * another ChainedWebViewClient, which the URL-loading handlers walk.
   */
  private WebViewClient wrappedWebViewClient;
  /**
   * Receives each callback before the wrapped client. It is never null-checked: a null here throws
   * inside each try block, is logged, and control falls through to the wrapped client.
   */
  private WebViewClient primaryWebViewClient;

  /**
   * Stores both clients as given, with no checks; argument order matters, because only the second
   * one is consulted first and guarded by try/catch.
   */
  public ChainedWebViewClient(WebViewClient wrappedWebViewClient, WebViewClient primaryWebViewClient) {
    this.wrappedWebViewClient = wrappedWebViewClient;
    this.primaryWebViewClient = primaryWebViewClient;
  }

  @Override
  public WebViewClient getWrappedWebViewClient() {
    // Returns the next client exactly as passed to the constructor, so a caller can walk the chain
    // one link at a time.
    return wrappedWebViewClient;
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    // Starts with fromChain false, so this instance's primary client alone decides whether loading
    // is overridden here.
    return handleUrlLoading(view, url, false);
  }

  /**
   * Trace for a chain A wrapping B: if A's primary returns true, B.handleUrlLoading runs with
   * fromChain true, B's primary is still called, and A returns true. If A's primary returns false
   * or throws, A asks B's ordinary shouldOverrideUrlLoading and returns its answer.
   */
  private boolean handleUrlLoading(WebView view, String url, boolean fromChain) {
    try {
      // The primary call is on the left of ||, so it runs even when fromChain is already true; in
      // that case its result is ignored but its side effects still happen.
      if (this.primaryWebViewClient.shouldOverrideUrlLoading(view, url) || fromChain) {
        // Only chained links are told; a plain wrapped client is not called at all once the load
        // is overridden, and the recursive result is discarded because true is returned anyway.
        if (this.wrappedWebViewClient instanceof ChainedWebViewClient) {
          ((ChainedWebViewClient)this.wrappedWebViewClient).handleUrlLoading(view, url, true);
        }
        return true;
      }
    } catch (Throwable e) {
      // The first tag argument is the same in every callback; the second one differs per callback,
      // so each log entry identifies its source method.
      LogDispatcher.logThrowable(decodeString(29, '\0', 0).intern(), decodeString(50, '\0', 29).intern(), e, false);
    }

    // A client whose class is exactly WebViewClient is treated like no client and the base method
    // runs instead; any subclass, including ChainedWebViewClient, is asked directly.
    boolean hasCustomClient = wrappedWebViewClient != null && !wrappedWebViewClient.getClass().equals(WebViewClient.class);
    if (!hasCustomClient) {
      return super.shouldOverrideUrlLoading(view, url);
    } else {
      return wrappedWebViewClient.shouldOverrideUrlLoading(view, url);
    }
  }

  @RequiresApi(api = Build.VERSION_CODES.N)
  @Override
  public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
    return handleRequestUrlLoading(view, request, false);
  }

  /**
   * Same flow as the String-based handler, but its fallback below tests only for null, so an exact
   * WebViewClient instance is asked directly rather than skipped.
   */
  @RequiresApi(api = Build.VERSION_CODES.N)
  private boolean handleRequestUrlLoading(WebView view, WebResourceRequest request, boolean fromChain) {
    try {
      if (this.primaryWebViewClient.shouldOverrideUrlLoading(view, request) || fromChain) {
        if (this.wrappedWebViewClient instanceof ChainedWebViewClient) {
          ((ChainedWebViewClient)this.wrappedWebViewClient).handleRequestUrlLoading(view, request, true);
        }
        return true;
      }
    } catch (Throwable e) {
      // Logs under a message argument of its own, distinct from the String-based variant.
      LogDispatcher.logThrowable(decodeString(29, '\0', 0).intern(), decodeString(54, '\u1cac', 79).intern(), e, false);
    }

    boolean hasWrappedClient = wrappedWebViewClient != null;
    if (hasWrappedClient) {
      return wrappedWebViewClient.shouldOverrideUrlLoading(view, request);
    } else {
      return super.shouldOverrideUrlLoading(view, request);
    }
  }

  @Override
  public void onPageFinished(WebView view, String url) {
    try {
      // Primary first, then wrapped: every void callback below keeps this order, so the primary
      // always observes an event before the wrapped client handles it.
      this.primaryWebViewClient.onPageFinished(view, url);
    } catch (Throwable e) {
      LogDispatcher.logThrowable(decodeString(29, '\0', 0).intern(), decodeString(35, '\ue9e5', 167).intern(), e, false);
    }

    // With nothing wrapped, the base implementation runs, keeping the default WebView behaviour.
    if (wrappedWebViewClient == null) {
      super.onPageFinished(view, url);
    } else {
      wrappedWebViewClient.onPageFinished(view, url);
    }
  }

  @Override
  public void onPageStarted(WebView view, String url, Bitmap favicon) {
    try {
      this.primaryWebViewClient.onPageStarted(view, url, favicon);
    } catch (Throwable e) {
      LogDispatcher.logThrowable(decodeString(29, '\0', 0).intern(), decodeString(34, '\0', 133).intern(), e, false);
    }

    if (wrappedWebViewClient == null) {
      super.onPageStarted(view, url, favicon);
    } else {
      wrappedWebViewClient.onPageStarted(view, url, favicon);
    }
  }

  @Override
  public void onLoadResource(WebView view, String url) {
    try {
      this.primaryWebViewClient.onLoadResource(view, url);
    } catch (Throwable e) {
      LogDispatcher.logThrowable(decodeString(29, '\0', 0).intern(), decodeString(35, '\0', 202).intern(), e, false);
    }

    if (wrappedWebViewClient == null) {
      super.onLoadResource(view, url);
    } else {
      wrappedWebViewClient.onLoadResource(view, url);
    }
  }

  public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
    try {
      // The primary's response is discarded; what the WebView receives always comes from the
      // wrapped client or the base class.
      this.primaryWebViewClient.shouldInterceptRequest(view, url);
    } catch (Throwable e) {
      LogDispatcher.logThrowable(decodeString(29, '\0', 0).intern(), decodeString(43, '\0', 237).intern(), e, false);
    }

    if (wrappedWebViewClient == null) {
      return super.shouldInterceptRequest(view, url);
    } else {
      return wrappedWebViewClient.shouldInterceptRequest(view, url);
    }
  }

  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  @Override
  public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
    try {
      // Uses the same log message arguments as the String overload, so failures from the two
      // overloads cannot be told apart by message.
      this.primaryWebViewClient.shouldInterceptRequest(view, request);
    } catch (Throwable e) {
      LogDispatcher.logThrowable(decodeString(29, '\0', 0).intern(), decodeString(43, '\0', 237).intern(), e, false);
    }

    if (wrappedWebViewClient == null) {
      return super.shouldInterceptRequest(view, request);
    } else {
      return wrappedWebViewClient.shouldInterceptRequest(view, request);
    }
  }

  /**
   * Overrides the public WebViewClient method even without the annotation, since the signature
   * matches exactly.
   */
  public void onFormResubmission(WebView view, Message dontResend, Message resend) {
    try {
      this.primaryWebViewClient.onFormResubmission(view, dontResend, resend);
    } catch (Throwable e) {
      LogDispatcher.logThrowable(decodeString(29, '\0', 0).intern(), decodeString(39, '\ufea1', 355).intern(), e, false);
    }

    if (wrappedWebViewClient == null) {
      super.onFormResubmission(view, dontResend, resend);
    } else {
      wrappedWebViewClient.onFormResubmission(view, dontResend, resend);
    }
  }

  public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
    try {
      this.primaryWebViewClient.doUpdateVisitedHistory(view, url, isReload);
    } catch (Throwable e) {
      LogDispatcher.logThrowable(decodeString(29, '\0', 0).intern(), decodeString(43, '\0', 394).intern(), e, false);
    }

    if (wrappedWebViewClient == null) {
      super.doUpdateVisitedHistory(view, url, isReload);
    } else {
      wrappedWebViewClient.doUpdateVisitedHistory(view, url, isReload);
    }
  }

  @Override
  public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
    try {
      // The same handler object goes to both clients, so either one may act on it.
      this.primaryWebViewClient.onReceivedSslError(view, handler, error);
    } catch (Throwable e) {
      LogDispatcher.logThrowable(decodeString(29, '\0', 0).intern(), decodeString(39, '\ue77a', 437).intern(), e, false);
    }

    if (wrappedWebViewClient == null) {
      super.onReceivedSslError(view, handler, error);
    } else {
      wrappedWebViewClient.onReceivedSslError(view, handler, error);
    }
  }

  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  @Override
  public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
    try {
      this.primaryWebViewClient.onReceivedClientCertRequest(view, request);
    } catch (Throwable e) {
      LogDispatcher.logThrowable(decodeString(29, '\0', 0).intern(), decodeString(48, '\u4cc8', 476).intern(), e, false);
    }

    if (wrappedWebViewClient == null) {
      super.onReceivedClientCertRequest(view, request);
    } else {
      wrappedWebViewClient.onReceivedClientCertRequest(view, request);
    }
  }

  @Override
  public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
    try {
      this.primaryWebViewClient.onReceivedHttpAuthRequest(view, handler, host, realm);
    } catch (Throwable e) {
      LogDispatcher.logThrowable(decodeString(29, '\0', 0).intern(), decodeString(46, '\0', 524).intern(), e, false);
    }

    if (wrappedWebViewClient == null) {
      super.onReceivedHttpAuthRequest(view, handler, host, realm);
    } else {
      wrappedWebViewClient.onReceivedHttpAuthRequest(view, handler, host, realm);
    }
  }

  public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
    try {
      // As with request interception, the primary's boolean is ignored; only the wrapped client or
      // the base class decides whether the key event is overridden.
      this.primaryWebViewClient.shouldOverrideKeyEvent(view, event);
    } catch (Throwable e) {
      LogDispatcher.logThrowable(decodeString(29, '\0', 0).intern(), decodeString(43, '\u5607', 570).intern(), e, false);
    }

    boolean hasWrappedClient = wrappedWebViewClient != null;
    if (!hasWrappedClient) {
      return super.shouldOverrideKeyEvent(view, event);
    } else {
      return wrappedWebViewClient.shouldOverrideKeyEvent(view, event);
    }
  }

  @Override
  public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
    try {
      this.primaryWebViewClient.onUnhandledKeyEvent(view, event);
    } catch (Throwable e) {
      LogDispatcher.logThrowable(decodeString(29, '\0', 0).intern(), decodeString(40, '\ue190', 613).intern(), e, false);
    }

    if (wrappedWebViewClient == null) {
      super.onUnhandledKeyEvent(view, event);
    } else {
      wrappedWebViewClient.onUnhandledKeyEvent(view, event);
    }
  }

  @Override
  public void onScaleChanged(WebView view, float oldScale, float newScale) {
    try {
      this.primaryWebViewClient.onScaleChanged(view, oldScale, newScale);
    } catch (Throwable e) {
      LogDispatcher.logThrowable(decodeString(29, '\0', 0).intern(), decodeString(35, '\0', 653).intern(), e, false);
    }

    if (wrappedWebViewClient == null) {
      super.onScaleChanged(view, oldScale, newScale);
    } else {
      wrappedWebViewClient.onScaleChanged(view, oldScale, newScale);
    }
  }

  @Override
  public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
    try {
      this.primaryWebViewClient.onReceivedLoginRequest(view, realm, account, args);
    } catch (Throwable e) {
      LogDispatcher.logThrowable(decodeString(29, '\0', 0).intern(), decodeString(43, '\ue9d6', 688).intern(), e, false);
    }

    if (wrappedWebViewClient == null) {
      super.onReceivedLoginRequest(view, realm, account, args);
    } else {
      wrappedWebViewClient.onReceivedLoginRequest(view, realm, account, args);
    }
  }

  @RequiresApi(api = Build.VERSION_CODES.M)
  @Override
  public void onPageCommitVisible(WebView view, String url) {
    try {
      this.primaryWebViewClient.onPageCommitVisible(view, url);
    } catch (Throwable e) {
      // Reuses onPageStarted's log message arguments.
      LogDispatcher.logThrowable(decodeString(29, '\0', 0).intern(), decodeString(34, '\0', 133).intern(), e, false);
    }

    if (wrappedWebViewClient == null) {
      super.onPageCommitVisible(view, url);
    } else {
      wrappedWebViewClient.onPageCommitVisible(view, url);
    }
  }

  @RequiresApi(api = Build.VERSION_CODES.M)
  @Override
  public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
    try {
      this.primaryWebViewClient.onReceivedError(view, request, error);
    } catch (Throwable e) {
      LogDispatcher.logThrowable(decodeString(29, '\0', 0).intern(), decodeString(36, '\0', 319).intern(), e, false);
    }

    if (wrappedWebViewClient == null) {
      super.onReceivedError(view, request, error);
    } else {
      wrappedWebViewClient.onReceivedError(view, request, error);
    }
  }

  @RequiresApi(api = Build.VERSION_CODES.M)
  @Override
  public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
    try {
      this.primaryWebViewClient.onReceivedHttpError(view, request, errorResponse);
    } catch (Throwable e) {
      LogDispatcher.logThrowable(decodeString(29, '\0', 0).intern(), decodeString(40, '\u8e32', 731).intern(), e, false);
    }

    if (wrappedWebViewClient == null) {
      super.onReceivedHttpError(view, request, errorResponse);
    } else {
      wrappedWebViewClient.onReceivedHttpError(view, request, errorResponse);
    }
  }

  @Override
  public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
    try {
      this.primaryWebViewClient.onTooManyRedirects(view, cancelMsg, continueMsg);
    } catch (Throwable e) {
      LogDispatcher.logThrowable(decodeString(29, '\0', 0).intern(), decodeString(39, '\u0e9a', 280).intern(), e, false);
    }

    if (wrappedWebViewClient == null) {
      super.onTooManyRedirects(view, cancelMsg, continueMsg);
    } else {
      wrappedWebViewClient.onTooManyRedirects(view, cancelMsg, continueMsg);
    }
  }

  @Override
  public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    try {
      this.primaryWebViewClient.onReceivedError(view, errorCode, description, failingUrl);
    } catch (Throwable e) {
      // Shares its message arguments with the request-based onReceivedError overload.
      LogDispatcher.logThrowable(decodeString(29, '\0', 0).intern(), decodeString(36, '\0', 319).intern(), e, false);
    }

    if (wrappedWebViewClient == null) {
      super.onReceivedError(view, errorCode, description, failingUrl);
    } else {
      wrappedWebViewClient.onReceivedError(view, errorCode, description, failingUrl);
    }
  }

  /**
   * Mixed into each character as index times this value, so each position in a decoded string is
   * altered differently.
   */
  private static long decodeKey = 51467341884359030L;
  /**
   * Character table of 771 entries, shared by every decodeString call; it is written only in the
   * static initializer.
   */
  private static char[] decodedChars;

  static {
    try {
      // 783 - 12 gives 771 chars, and the 1542-byte buffer supplies exactly that many because a
      // CharBuffer reads two bytes per char.
      char[] chars = new char[783 - 12];
      // The offset expression evaluates to 0 and the count to chars.length, so the whole table is
      // filled in one get.
      ByteBuffer.wrap(new byte[1542]).asCharBuffer().get(chars, 783 - 783 | 0, chars.length - 0 - 0);
      decodedChars = chars;
    } catch (Throwable t) {
      // A failure here escapes class initialization unchecked, so the class cannot be loaded and
      // no callback can run.
      throw rethrow(t);
    }
  }

  // Rethrows any throwable without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
    // The unchecked cast is erased at runtime, so any Throwable, checked ones included, propagates
    // unchanged; the declared return type only lets callers write throw rethrow(t).
    throw (T) t;
  }

  // Decodes a string of the given length from the character table, starting at offset.
  private static String decodeString(int length, char key, int offset) {
    // Requires offset + length within the 771-entry table; the regions used in this class run
    // contiguously from 0 to 771, the last being offset 731 with length 40.
    char[] chars = new char[length];
    for (int i = 0; i < length; i++) {
      // char ^ long ^ char is computed as a long, and the cast keeps its low 16 bits. At i = 0 the
      // index term is 0, so with key '\0' the first character equals the table entry at offset
      // unchanged.
      chars[i] = (char) (decodedChars[offset + i] ^ i * decodeKey ^ key);
    }
    return new String(chars);
  }
}
