/*
 * Starts an attribution source that reports its results through the given callback.
 */
package com.dralatec.traceback.internal;

import android.content.Context;

interface AttributionProvider {
    void start(Context context, AttributionCallback callback);
}
