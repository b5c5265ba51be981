package com.dralatec.traceback.internal;

import org.json.JSONObject;

final class EventDispatchListener implements EventDispatcher3.EventListener {

    final EventDispatcher2 outer;

    EventDispatchListener(EventDispatcher2 outer) {
        this.outer = outer;
    }

    @Override
    public void onEvent(JSONObject event) {
        EventDispatcher2.storeEvent(outer, event, new ScheduleFlushTask(this));
    }
}
