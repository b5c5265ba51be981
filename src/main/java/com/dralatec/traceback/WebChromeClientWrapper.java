/*
 * Implemented by a client that stands in front of another, to hand back the inner WebChromeClient.
 */
package com.dralatec.traceback;

import android.webkit.WebChromeClient;

public interface WebChromeClientWrapper { WebChromeClient getWrappedWebChromeClient(); }
