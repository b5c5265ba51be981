package com.dralatec.traceback.internal;

import android.content.Context;

public final class ServiceFactory {
    public static TrackerBase create(Context context, EventDispatcher2 dispatcher2) {
        if (Prode.isEnabled()) {
            return new TrackerBase.DefaultSdkClassResolver(context, dispatcher2);
        } else {
            return new TrackerBase.SdkClassResolver(context, dispatcher2);
        }
    }
}
