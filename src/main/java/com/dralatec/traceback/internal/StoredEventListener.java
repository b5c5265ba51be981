/*
 * Callback that receives one stored event as a JSON object.
 */
package com.dralatec.traceback.internal;

import org.json.JSONObject;

public interface StoredEventListener {
    void onEvent(JSONObject event);
}
