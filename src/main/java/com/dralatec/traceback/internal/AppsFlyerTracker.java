/*
 * Connects the AppsFlyer SDK to the AttributionProvider contract and sends custom events to it.
 * start registers a conversion listener. When install conversion data arrives, the callback is
 * moved to the main thread and receives the library class's simple name as source, the data map,
 * and the AppsFlyer UID.
 */
package com.dralatec.traceback.internal;

import android.content.Context;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.dralatec.traceback.SafeRunnable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

final class AppsFlyerTracker implements AttributionProvider {
    @Override
    public final void start(final Context context, final AttributionCallback callback) {
        AppsFlyerLib.getInstance().registerConversionListener(context, new AppsFlyerConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(final Map<String, String> data) {
                MainThreadRunner.runOnMainThread(new SafeRunnable() {
                    @Override
                    public void safeRun() {
                        // The UID is read when this task runs on the main thread, not when the
                        // conversion data arrived.
                        callback.onAttribution(AppsFlyerLib.class.getSimpleName(), data,
                                AppsFlyerLib.getInstance().getAppsFlyerUID(context));
                    }
                });
            }
        });
    }

    /**
     * optString yields an empty name when EventKeys.NAME is absent; the values map is a new
     * HashMap copy of what JsonUtils.jsonToMap returns.
     */
    static void trackEvent(Context context, JSONObject payload) {
        Map<String, Object> values = new HashMap<String, Object>(JsonUtils.jsonToMap(payload));
        AppsFlyerLib.getInstance().trackEvent(context, payload.optString(EventKeys.NAME), values);
    }
}
