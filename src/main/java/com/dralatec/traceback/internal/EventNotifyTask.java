package com.dralatec.traceback.internal;

import com.dralatec.traceback.SafeRunnable;

import java.util.List;

import org.json.JSONObject;

final class EventNotifyTask extends SafeRunnable {

    private EventDispatcher2 dispatcher;
    private List<PendingEvent> receivers;
    private JSONObject event;

    EventNotifyTask(EventDispatcher2 dispatcher, List<PendingEvent> receivers, JSONObject event) {
        this.dispatcher = dispatcher;
        this.receivers = receivers;
        this.event = event;
    }

    @Override
    public void safeRun() {
        for (PendingEvent receiver : receivers) {
            receiver.onEvent(event);
        }
    }
}
