package com.dralatec.traceback.internal;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class BatchEventListener implements EventDispatcher3.EventListener {

    final EventDispatcher2 dispatcher;

    final JSONArray array;

    final List list;

    final Callback2 callback;

    BatchEventListener(EventDispatcher2 d, JSONArray array2, List l, Callback2 c) {
        dispatcher = d;
        callback = c;
        array = array2;
        list = l;
    }

    @Override
    public void onEvent(JSONObject body) {
        dispatcher.sessionTracker.sendEvent(dispatcher.config.buildKey(dispatcher.getPolicy().isSecure() ? dispatcher.getPolicy().getPath() : dispatcher.getPolicy().getHost()), body, new BatchResponseCallback(this));
    }
}
