/*
 * Receives a built batch body from EventBuilder and posts it through the uploader's EventSender,
 * keeping the JSON array and the KeyedRecord list behind it so BatchResponseCallback can log them
 * and remove exactly those records from the store.
 */
package com.dralatec.traceback.internal;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class BatchEventListener implements EventBuilder.EventListener {

    final EventUploader dispatcher;

    final JSONArray events;

    final List<KeyedRecord> records;

    final ResponseCallback callback;

    BatchEventListener(EventUploader dispatcher, JSONArray events, List<KeyedRecord> records, ResponseCallback callback) {
        this.dispatcher = dispatcher;
        this.callback = callback;
        this.events = events;
        this.records = records;
    }

    @Override
    public void onEvent(JSONObject body) {
        // The target URL is built from the policy path when the policy is secure, otherwise from
        // its host.
        dispatcher.sender.sendEvent(dispatcher.urls.buildUrl(dispatcher.getPolicy().isSecure() ? dispatcher.getPolicy().getPath() : dispatcher.getPolicy().getHost()), body, new BatchResponseCallback(this));
    }
}
