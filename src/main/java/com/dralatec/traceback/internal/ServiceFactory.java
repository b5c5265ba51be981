/*
 * Builds a TrackerBase for the given context and uploader, using DefaultSdkClassResolver when
 * Prode.isEnabled() is true and SdkClassResolver otherwise.
 */
package com.dralatec.traceback.internal;

import android.content.Context;

public final class ServiceFactory {
    public static TrackerBase create(Context context, EventUploader dispatcher) {
        if (Prode.isEnabled()) {
            return new TrackerBase.DefaultSdkClassResolver(context, dispatcher);
        } else {
            return new TrackerBase.SdkClassResolver(context, dispatcher);
        }
    }
}
