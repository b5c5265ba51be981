/*
 * Sends analytics events through an EventUploader after letting registered ConnectorEventExpander
 * objects merge extra JSON into each event. sendEventWithData drops repeats of the same specific
 * id, keeps only a random share of events set by the backoff factor, builds the payload with
 * EventUploader.buildEvent, expands it and hands it to the sender. dispatch takes an already built
 * event, expands it, splits its metadata keys into a separate object and passes both to the
 * sender. The expanders and sentIds sets are the shared state across calls.
 */
package com.dralatec.traceback.internal;

import com.dralatec.traceback.ConnectorEventExpander;
import com.dralatec.traceback.LogUtils;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class EventDispatcher {

    private Set<ConnectorEventExpander> expanders;
    private EventUploader sender;
    private AppSettings config;
    private Set<String> sentIds;

    public EventDispatcher(EventUploader sender, AppSettings config) {
        expanders = new HashSet<>();
        sentIds = new HashSet<>();
        this.sender = sender;
        this.config = config;
    }

    /**
     * The caller's data object is changed in place: expanders merge into it, and the two metadata
     * keys are removed from it before it reaches the sender.
     */
    final void dispatch(String eventName, JSONObject data) {
        expandData(eventName, data);

        JSONObject metadata = new JSONObject();
        try {
            //noinspection ConstantConditions
            metadata.put(EventKeys.METADATA_KEY, data.remove(EventKeys.METADATA_KEY));
            metadata.put(EventKeys.EXTRA_METADATA_KEY, data.remove(EventKeys.EXTRA_METADATA_KEY));
        } catch (JSONException ignored) {
        }

        sender.dispatchEvent(eventName, data, metadata);
    }

    private void expandData(String eventName, JSONObject data) {
        // Iterates over a copy, so an expander that registers another expander during the loop
        // cannot break the iteration; the order in which expanders run is not defined.
        for (ConnectorEventExpander eventExpander : new HashSet<>(expanders)) {
            JSONObject jsonToInsert = eventExpander.getDataToExpand(eventName, data);
            if (jsonToInsert != null) {
                JsonUtils.mergeJson(data, jsonToInsert);
            }
        }
    }

    public final void sendEvent(String sector, String generic, String specific, String subject) {
        sendEventWithData(sector, generic, specific, subject, null, false);
    }

    public final void sendEventWithData(
            String sector,
            String generic,
            String specific,
            String subject,
            JSONObject customPayload,
            boolean verifyChange) {

        // The lock keeps the check and the add atomic. A repeated specific id is dropped unless
        // verifyChange is true or auto update is on.
        synchronized (sentIds) {
            if (sentIds.contains(specific) && !verifyChange && !config.isAutoUpdate()) {
                return;
            }
            // The id is recorded before sampling, so an event that is sampled out below is still
            // treated as sent when it repeats.
            sentIds.add(specific);
        }

        // The factor works as a percentage. With 25, Math.random() * 100 falls in [0, 100) and the
        // event goes through only when it is below 25, about a quarter of the time. 100, used in
        // test mode or without config, lets every event through, and 0 lets none through.
        double backoffFactor = (config == null || config.isTestMode()) ? 100.0 : config.getBackoffFactor();
        if (Math.random() * 100 >= backoffFactor) {
            LogUtils.LogDebug(decode(-597952786, (short) 76, -473960367, -69, (byte) 5).intern(),
                    decode(-597952801, (short) -38, -473960350, -38, (byte) -3).intern());
            return;
        }

        JSONObject payload = EventUploader.buildEvent(sector, generic, specific, subject, customPayload);
        expandData(decode(-597952753, (short) 95, -473960374, -79, (byte) -114).intern(), payload);
        sender.sendEvent(decode(-597952753, (short) 95, -473960374, -79, (byte) -114).intern(), payload);
    }

    /**
     * Being a Set, registering an equal expander twice has no effect.
     */
    public final void addExpander(ConnectorEventExpander expander) {
        expanders.add(expander);
    }

    /**
     * These seeds are added to the arguments of decode to get the real length, start character and
     * table position.
     */
    private static int decodeSeedD = 597952869;
    private static int decodeSeedE = 87;
    private static int decodeSeedF = 473960374;
    private static byte[] decodeTable2 = new byte[72];

    // Decodes a string from the encoded byte table.
    private static String decode(
            int charOffset, short delta, int tableIndex, int lengthOffset, byte mask) {
        StringBuilder u = new StringBuilder();
        // A computed length of exactly -1 means the length is stored in the table itself, which
        // also moves the starting read position by one.
        int length = lengthOffset + decodeSeedE;
        boolean lengthFromTable = length == -1;
        if (lengthFromTable) {
            length = (byte) (decodeTable2[decodeSeedF + tableIndex] + decodeSeedE);
        }
        // A non-positive length yields an empty string.
        if (length > 0) {
            int currentIndex = tableIndex + length - 2 + decodeSeedF + (lengthFromTable ? 1 : 0);
            char c = (char) (charOffset + decodeSeedD);
            u.append(c);
            for (int idx = 1; idx < length; idx++) {
                // Each further character adds the next table byte, shifted by delta and XORed with
                // mask, to the previous character, reading the table backwards.
                c += (byte) (decodeTable2[currentIndex] + delta) ^ mask;
                currentIndex --;
                u.append(c);
            }
        }
        return u.toString();
    }

    
}
