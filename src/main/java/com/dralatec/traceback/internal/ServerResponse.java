/*
 * Holds one server reply: the body text and a status line pairing code and message. toJsonObject
 * parses the body on each call and returns a new object each time.
 */
package com.dralatec.traceback.internal;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class ServerResponse {

    private String body;
    private StatusLine statusLine;

    public ServerResponse(String body, int statusCode, String statusMessage) {
        this.body = body;
        this.statusLine = new StatusLine(statusCode, statusMessage);
    }

    public final String getBody() {
        return body;
    }

    /**
     * TextUtils.isEmpty is true for null and for "", so both yield an empty JSONObject. A
     * non-empty body that is not a JSON object, including blank spaces, throws JSONException.
     */
    public final JSONObject toJsonObject() throws JSONException {
        if (!TextUtils.isEmpty(body)) {
            return new JSONObject(body);
        }
        return new JSONObject();
    }

    public final StatusLine getStatusLine() {
        return statusLine;
    }

    /**
     * Always created by the ServerResponse constructor, so getStatusLine never returns null.
     */
    public static final class StatusLine {

        private int statusCode;
        private String statusMessage;

        public StatusLine(int statusCode, String statusMessage) {
            this.statusCode = statusCode;
            this.statusMessage = statusMessage;
        }

        public final int getStatusCode() {
            return statusCode;
        }

        public final String getStatusMessage() {
            return statusMessage;
        }
    }
}
