/*
 * Receives key and value string pairs, as passed to IAgent's JS loaders.
 */
package com.dralatec.traceback;

public interface OnValueReceivedListener {
    void onValueReceived(String key, String value);
}
