/*
 * Passes each built event to EventUploader.storeEvent together with a new ScheduleFlushTask made
 * from this listener, one task per event.
 */
package com.dralatec.traceback.internal;

import org.json.JSONObject;

final class EventDispatchListener implements EventBuilder.EventListener {

    final EventUploader dispatcher;

    EventDispatchListener(EventUploader dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void onEvent(JSONObject event) {
        EventUploader.storeEvent(dispatcher, event, new ScheduleFlushTask(this));
    }
}
