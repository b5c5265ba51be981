/*
 * Receives one attribution result from a provider as a source name, a data map and a string.
 */
package com.dralatec.traceback.internal;

import java.util.Map;

interface AttributionCallback {
    void onAttribution(String source, Map<String, String> data, String error);
}
