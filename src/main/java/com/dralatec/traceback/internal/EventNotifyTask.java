package com.dralatec.traceback.internal;

import com.dralatec.traceback.SafeRunnable;

import java.util.List;

import org.json.JSONObject;

final class EventNotifyTask extends SafeRunnable {

    private EventUploader dispatcher;
    private List<PendingEvent> receivers;
    private JSONObject event;

    EventNotifyTask(EventUploader dispatcher, List<PendingEvent> receivers, JSONObject event) {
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
