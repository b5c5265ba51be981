/*
 * Delivers one stored event to each listener of a list, in list order, when the task runs.
 */
package com.dralatec.traceback.internal;

import com.dralatec.traceback.SafeRunnable;

import java.util.List;

import org.json.JSONObject;

final class EventNotifyTask extends SafeRunnable {

    private EventUploader dispatcher;
    private List<StoredEventListener> receivers;
    private JSONObject event;

    EventNotifyTask(EventUploader dispatcher, List<StoredEventListener> receivers, JSONObject event) {
        this.dispatcher = dispatcher;
        this.receivers = receivers;
        this.event = event;
    }

    @Override
    public void safeRun() {
        // The list is held by reference, not copied, so changes made to it before the task runs
        // change which receivers get the event.
        for (StoredEventListener receiver : receivers) {
            receiver.onEvent(event);
        }
    }
}
