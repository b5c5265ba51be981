package com.dralatec.traceback.internal;

import org.json.JSONObject;

public interface PendingEvent {
    void onEvent(JSONObject event);
}
