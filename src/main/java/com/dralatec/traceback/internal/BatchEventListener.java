package com.dralatec.traceback.internal;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class BatchEventListener implements EventDispatcher3.EventListener {

    final EventDispatcher2 dispatcher;

    final JSONArray events;

    final List<KeyedRecord> records;

    final Callback2 callback;

    BatchEventListener(EventDispatcher2 dispatcher, JSONArray events, List<KeyedRecord> records, Callback2 callback) {
        this.dispatcher = dispatcher;
        this.callback = callback;
        this.events = events;
        this.records = records;
    }

    @Override
    public void onEvent(JSONObject body) {
        dispatcher.sender.sendEvent(dispatcher.urls.buildKey(dispatcher.getPolicy().isSecure() ? dispatcher.getPolicy().getPath() : dispatcher.getPolicy().getHost()), body, new BatchResponseCallback(this));
    }
}
