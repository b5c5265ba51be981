/*
 * Keeps events in a key-value store under a fixed key prefix, each stamped with its timestamp and
 * an expiry seven days later. loadUnexpired reads every prefixed entry and keeps the events whose
 * ids DeviceStore.filterInstalled returns. Each kept event gets a time difference computed from
 * getFirstInstallTime and is removed from storage. It then deletes every stored entry whose expiry
 * has passed. storeEvent must therefore run before loadUnexpired for an event to be returned, and
 * each event is returned at most once.
 */
package com.dralatec.traceback.internal;

import android.content.Context;

import com.dralatec.traceback.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventStore {

    private DeviceStore timestampStore;
    private KeevaStore kvStore;

    /**
     * Seven days is 604,800,000 ms.
     */
    private static final long expiryMillis = TimeUnit.DAYS.toMillis(7);

    private static long decodeKey = -4135335383661704953L;
    private static char[] encodedChars = new char[281];

    EventStore(Context context) {
        timestampStore = new DeviceStore(context);
        kvStore = new KeevaStore(context, decode(30, 0, '\000').intern(), decode(29, 30, '\000').intern());
    }

    public final DeviceStore getTimestampStore() {
        return timestampStore;
    }

    public final void storeEvent(
            final String eventId, final long timestamp, final JSONObject eventJson) {
        // Stamps are added to the clone returned by JsonUtils.cloneJsonObject, not to the caller's
        // object.
        JSONObject event = JsonUtils.cloneJsonObject(eventJson, true);

        // For example, timestamp 1,000 gives expiry 604,801,000.
        Long expiry = timestamp + expiryMillis;
        try {
            event.put(decode(9, 59, '\000').intern(), expiry);
            event.put(decode(3, 68, '\u7ebd').intern(), timestamp);
        } catch (JSONException e) {
            LogUtils.LogError(decode(24, 71, '俊').intern(),
                    decode(38, 95, '\000').intern() + e.getLocalizedMessage());
        }
        kvStore.putNonEncrypted(withPrefix(eventId), event.toString());
    }

    public final Map<String, JSONObject> loadUnexpired() {
        Map<String, JSONObject> eventMap = new HashMap<>();
        Map<String, String> storedEventsMap = kvStore.getNonEncryptedMap(withPrefix(decode(1, 133, '\000').intern()));
        // Ids are recovered by cutting the prefix off each stored key.
        List<String> eventIds = keysOf(storedEventsMap);

        for (String eventId : timestampStore.filterInstalled(eventIds)) {
            String serializedEvent = storedEventsMap.get(withPrefix(eventId));

            long eventTimestamp = timestampStore.getFirstInstallTime(eventId);
            try {
                JSONObject decodedEvent = new JSONObject(serializedEvent);
                // The original timestamp is recovered as expiry minus expiryMillis. With a stored
                // timestamp of 1,000 and an install time of 5,000, the added value is 4,000. If
                // the install time is not positive, the current time is used instead.
                if (eventTimestamp > 0) {
                    decodedEvent.put(decode(14, 134, '\ufd58').intern(),
                            eventTimestamp - (decodedEvent.getLong(decode(9, 59, '\000').intern()) - expiryMillis));
                } else {
                    decodedEvent.put(decode(15, 148, '\ubcad').intern(),
                            System.currentTimeMillis() - (decodedEvent.getLong(decode(9, 59, '\000').intern()) - expiryMillis));
                }
                eventMap.put(eventId, decodedEvent);
            } catch (JSONException e) {
                LogUtils.LogError(decode(24, 71, '俊').intern(),
                        decode(49, 163, '\000').intern() + e.getLocalizedMessage());
            }
            // The entry is removed even when parsing failed, so a corrupt matched entry is logged
            // once and then dropped.
            kvStore.removeNonEncrypted(withPrefix(eventId));
        }

        for (String expiredKey : expiredKeys(storedEventsMap)) {
            kvStore.removeNonEncrypted(expiredKey);
        }

        return eventMap;
    }

    private static List<String> keysOf(Map<String, String> stringMap) {
        List<String> eventIds = new ArrayList<>();
        for (String key : stringMap.keySet()) {
            // Assumes every key begins with the prefix; only its length is used.
            eventIds.add(key.substring(decode(19, 262, '麦').intern().length()));
        }
        return eventIds;
    }

    /**
     * An entry counts as expired once the current time passes its expiry. optLong gives 0 when the
     * field is missing, so such entries are expired at once. Unparseable entries are only logged
     * and stay in storage.
     */
    private static List<String> expiredKeys(Map<String, String> storedMap) {
        List<String> expired = new ArrayList<>();
        for (String key : storedMap.keySet()) {
            try {
                JSONObject decodedEvent = new JSONObject(storedMap.get(key));
                if (System.currentTimeMillis() > decodedEvent.optLong(decode(9, 59, '\000').intern())) {
                    expired.add(key);
                }
            } catch (JSONException e) {
                LogUtils.LogError(decode(24, 71, '俊').intern(),
                        decode(50, 212, '\000').intern() + e.getLocalizedMessage());
            }
        }
        return expired;
    }

    public static String withPrefix(String eventId) {
        return decode(19, 262, '麦').intern() + eventId;
    }

    // Decodes a string from the encoded character table.
    private static String decode(int length, int offset, char key) {
        char[] chars = new char[length];
        for (int index = 0; index < length; index++) {
            // Each stored char is XORed with index times decodeKey and with key, then cut to 16
            // bits.
            chars[index] = (char) (int) (encodedChars[offset + index] ^ index * decodeKey ^ key);
        }
        return new String(chars);
    }

}
