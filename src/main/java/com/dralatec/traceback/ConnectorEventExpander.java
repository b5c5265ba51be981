/*
 * Given an event name and its data, returns the JSON that the connector contributes for that
 * event.
 */
package com.dralatec.traceback;

import org.json.JSONObject;

public interface ConnectorEventExpander {
    JSONObject getDataToExpand(String eventName, JSONObject data);
}
