// Stand-in for the Singular attribution SDK (net.singular.sdk.Singular). No network and no attribution by itself: the
// ready flag (its only boolean field, read by reflection) stays false unless a test's own call to setAttributionData
// gives data.
package net.singular.sdk;

import org.json.JSONObject;

public final class Singular {
    private static boolean ready;
    private static JSONObject data;
    private static AttributionDataHandler handler;

    public static void getAttributionData(AttributionDataHandler h) {
        handler = h;
        if (data != null) h.handle(data);
    }

    public static void setAttributionData(JSONObject json) {
        ready = true;
        data = json;
        if (handler != null) handler.handle(json);
    }
}
