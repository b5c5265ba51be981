/*
 * Implemented by a client that stands in front of another, to hand back the inner WebViewClient.
 */
package com.dralatec.traceback;

import android.webkit.WebViewClient;

public interface WebViewClientWrapper { WebViewClient getWrappedWebViewClient(); }
