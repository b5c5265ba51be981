package com.dralatec.traceback.internal;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventMessage {

    private String json;
    private EventHeader header;

    public EventMessage(String json, int eventId, String eventName) {
        this.json = json;
        this.header = new EventHeader(eventId, eventName);
    }

    public final String getJson() {
        return json;
    }

    public final JSONObject toJsonObject() throws JSONException {
        if (!TextUtils.isEmpty(json)) {
            return new JSONObject(json);
        }
        return new JSONObject();
    }

    public final EventHeader getHeader() {
        return header;
    }

    public static final class EventHeader {

        private int eventId;
        private String eventName;

        public EventHeader(int eventId, String eventName) {
            this.eventId = eventId;
            this.eventName = eventName;
        }

        public final int getEventId() {
            return eventId;
        }

        public final String getEventName() {
            return eventName;
        }
    }
}
