/*
 * Holds a context and TraceSettings and builds a device JSON object. buildJson returns a JsonUtils
 * clone of the override object and does not read its three flags.
 */
package com.dralatec.traceback.internal;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoBuilder {
    private Context context;
    private TraceSettings config;

    public DeviceInfoBuilder(Context context, TraceSettings config) {
        this.context = context;
        this.config = config;
    }

    /**
     * Final, so a subclass cannot change which settings object this reports.
     */
    public final TraceSettings getConfig() {
        return config;
    }

    /** A new object holding overrideJson's entries; callers add their own keys to it. */
    public JSONObject buildJson(JSONObject overrideJson, boolean connected, boolean withLastTouch, boolean locationDataChanged) throws JSONException {
        return JsonUtils.cloneJson(overrideJson);
    }
}
