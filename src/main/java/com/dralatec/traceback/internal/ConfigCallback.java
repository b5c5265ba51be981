/*
 * Called with loaded AppSettings; an implementation may throw UnsupportedEncodingException.
 */
package com.dralatec.traceback.internal;

import java.io.UnsupportedEncodingException;

interface ConfigCallback {
    void onConfigLoaded(AppSettings settings) throws UnsupportedEncodingException;
}
