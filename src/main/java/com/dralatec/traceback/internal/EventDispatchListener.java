package com.dralatec.traceback.internal;

import org.json.JSONObject;

final class EventDispatchListener implements EventDispatcher3.EventListener {

    final EventDispatcher2 dispatcher;

    EventDispatchListener(EventDispatcher2 dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void onEvent(JSONObject event) {
        EventDispatcher2.storeEvent(dispatcher, event, new ScheduleFlushTask(this));
    }
}
