/*
 * Wraps an Envelope and reads and writes a name and a label as string fields of the JSONObject
 * that getPayload returns. Records sort by that payload's EventKeys.SEQUENCE number, smallest
 * first.
 */
package com.dralatec.traceback.internal;

import org.json.JSONException;
import org.json.JSONObject;

/** A stored trace with its name and label; records compare by their time stamp, oldest first. */
final class KeyedRecord implements Comparable<KeyedRecord> {
    static final String RECORD_NAME = "RECORD_NAME";
    static final String RECORD_LABEL = "RECORD_LABEL";

    private final Envelope source;

    KeyedRecord(Envelope source) {
        this.source = source;
    }

    Envelope getSource() {
        return source;
    }

    JSONObject getJson() {
        return source.getPayload();
    }

    String getName() {
        return getJson().optString(RECORD_NAME, null);
    }

    String getLabel() {
        return getJson().optString(RECORD_LABEL, null);
    }

    void setName(String name) {
        // Passing null removes the key, because JSONObject.put drops a mapping whose value is
        // null.
        put(RECORD_NAME, name);
    }

    void setLabel(String label) {
        put(RECORD_LABEL, label);
    }

    /**
     * A JSONException is ignored, so setName and setLabel never throw and leave the field as it
     * was.
     */
    private void put(String key, String value) {
        try {
            getJson().put(key, value);
        } catch (JSONException ignored) {
        }
    }

    @Override
    public int compareTo(KeyedRecord other) {
        // A missing or non-numeric SEQUENCE counts as 0, so a record without one sorts before one
        // with sequence 5. Long.compare avoids the overflow that subtracting the two values could
        // cause.
        return Long.compare(getJson().optLong(EventKeys.SEQUENCE), other.getJson().optLong(EventKeys.SEQUENCE));
    }
}
