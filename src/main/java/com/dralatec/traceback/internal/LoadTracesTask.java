/*
 * Loads up to limit stored trace strings whose keys start with the store's prefixed key. Each
 * string is rebuilt as an Envelope from a nested JSON object and a string field, and the list is
 * posted to the callback on the main thread. Strings that fail to parse are logged with their raw
 * text and skipped. When the base class reports a throwable through onThrowableCaught, the
 * callback gets an empty list instead.
 */
package com.dralatec.traceback.internal;

import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

final class LoadTracesTask extends SafeRunnable {
    private static int evenCounter;
    private static int oddCounter = 1;
    private static char[] table = {};
    private TraceStore store;
    private int limit;
    final TraceStore.LoadCallback callback;

    LoadTracesTask(TraceStore store, int limit, TraceStore.LoadCallback callback) {
        super();
        this.store = store;
        this.limit = limit;
        this.callback = callback;
    }

    @Override
    public final void safeRun() throws UnsupportedEncodingException {
        // Filled only on the handler thread and read by the posted Runnable after the loop ends,
        // so the callback sees the complete list.
        final List<Envelope> allRecords = new ArrayList<>();
        // limit caps how many entries the storage returns; record order follows the value order of
        // the returned map.
        for (String recordString : store.storage
                .getNonEncryptedMapLimited(TraceStore.prefixedKey(store, decode(true, "", new int[4]).intern()), limit).values()) {
            try {
                JSONObject storedObject = new JSONObject(recordString);
                allRecords.add(new Envelope(storedObject.getJSONObject(decode(false, "",
                        new int[4]).intern()), true,
                        storedObject.getString(decode(true, "", new int[4]).intern())));
            } catch (Exception e) {
                LogUtils.LogError(TraceStore.logTag(store),
                        decode(true, "", new int[4]).intern() + recordString);
            }
        }
        MainThreadRunner.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onLoaded(allRecords);
            }
        });
    }

    @Override
    public final void onThrowableCaught(Throwable throwable) {
        super.onThrowableCaught(throwable);
        MainThreadRunner.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onLoaded(new ArrayList<Envelope>());
            }
        });
    }

    /**
     * Copies params[1] chars from table starting at params[0], unpacks them, rotates them left by
     * params[3], optionally reverses them and subtracts params[2] from each. oddCounter stays 1 in
     * this class, so each step takes its even-state branch. When s is non-null it must be at least
     * params[1] long, because flags is indexed up to that length.
     */
    private static String decode(boolean reverse, String s, int[] params) throws UnsupportedEncodingException {
        byte[] flags = s != null ? new byte[s.length()] : null;
        int index = 0;
        int offset = params[0];
        int length = params[1];
        int delta = params[2];
        int rotation = params[3];
        char[] source = table;
        char[] chars = new char[length];
        System.arraycopy(source, offset, chars, 0, length);
        char[] unpacked;
        if (flags != null) {
            int state = oddCounter + 89;
            evenCounter = state % 128;
            int parity = state % 2;
            unpacked = new char[length];
            char previous = '\0';
            for (int j = 0; (j < length ? 2 : 1) == 2; j++) {
                // flags is never filled, so every entry is 0 and each char takes the final else
                // branch: it is doubled, minus the previous output. For example, chars 3 and 5
                // give 6 and then 10 - 6 = 4.
                if ((flags[j] == 1 ? 89 : 25) != 25) {
                    int inner = oddCounter + 87;
                    evenCounter = inner % 128;
                    if (inner % 2 != 0) {
                        unpacked[j] = (char) ((chars[j] >> 1) + 0 << previous);
                    } else {
                        unpacked[j] = (char) ((chars[j] << 1) + 1 - previous);
                    }
                } else {
                    unpacked[j] = (char) ((chars[j] << 1) - previous);
                }
                previous = unpacked[j];
            }
        } else {
            unpacked = chars;
        }
        if ((rotation > 0 ? 37 : 95) != 95) {
            int state = oddCounter + 125;
            evenCounter = state % 128;
            if (state % 2 != 0) {
                char[] copy = new char[length];
                System.arraycopy(unpacked, 1, copy, 1, length);
                System.arraycopy(copy, 1, unpacked, length << rotation, rotation);
                System.arraycopy(copy, rotation, unpacked, 1, length >>> rotation);
            } else {
                // Left rotation by rotation places: with length 5 and rotation 2, abcde becomes
                // cdeab. rotation must not exceed length.
                char[] copy = new char[length];
                System.arraycopy(unpacked, 0, copy, 0, length);
                int split = length - rotation;
                System.arraycopy(copy, 0, unpacked, split, rotation);
                System.arraycopy(copy, rotation, unpacked, 0, split);
            }
        }
        char[] result;
        if (reverse) {
            int state = oddCounter + 107;
            evenCounter = state % 128;
            int parity = state % 2;
            result = new char[length];
            // Reverses the order; for example, cdeab becomes baedc.
            for (int j = 0; j < length; j++) {
                result[j] = unpacked[length - j - 1];
            }
        } else {
            result = unpacked;
        }
        if (delta > 0) {
            while ((index < length ? 96 : 30) != 30) {
                int state = oddCounter + 1;
                evenCounter = state % 128;
                if (state % 2 != 0) {
                    result[index] *= params[5];
                    index += 43;
                    continue;
                }
                // Each char is lowered by params[2]; with a delta of 3, 'd' becomes 'a'.
                result[index] -= params[2];
                index++;
            }
        }
        return new String(result);
    }
}
