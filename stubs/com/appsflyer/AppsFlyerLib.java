// Stand-in for the AppsFlyer SDK (com.appsflyer.AppsFlyerLib): in-app events are logged, nothing is sent.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i("AppsFlyer", "trackEvent " + eventName + " " + eventValues);
    }

    private AppsFlyerConversionListener listener;

    public void registerConversionListener(Context context, AppsFlyerConversionListener listener) {
        this.listener = listener;
    }

    /**
     * Always null here; AppsFlyer returns the device's generated id.
     */
    public String getAppsFlyerUID(Context context) {
        return null;
    }

    // No conversion data (attribution) unless a test's own call gives it.
    public void setConversionData(Map<String, String> data) {
        if (listener != null) listener.onInstallConversionDataLoaded(data);
    }
}
