/*
 * Persists one trace record as JSON in the store's KeevaStore, running on the store's handler
 * thread. It first counts the entries under a prefixed key and skips the write when the count
 * exceeds the store's limit; a JSON failure also skips it. In both cases, and after a write,
 * onDone is posted to the main thread, but an empty key ends the task without it. Key and log text
 * come from decode.
 */
package com.dralatec.traceback.internal;

import android.text.TextUtils;

import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;

import org.json.JSONException;

final class AddTraceTask extends SafeRunnable {
    private static int oddCounter = 1;
    private static int evenCounter;
    private static long cipherKey = 8420351836145229171L;
    private TraceStore store;
    private Envelope trace;
    private Runnable onDone;

    AddTraceTask(TraceStore store, Envelope trace, Runnable onDone) {
        super();
        this.store = store;
        this.trace = trace;
        this.onDone = onDone;
    }

    @Override
    public final void safeRun() {
        // The test is strictly greater: with a limit of 10000, as the TraceStore constructor sets,
        // a count of 10000 still allows the write and 10001 does not.
        if (store.storage.countNonEncrypted(TraceStore.prefixedKey(store, decode("\0\0\0\0").intern()))
                > store.limit) {
            MainThreadRunner.runOnMainThread(onDone);
            return;
        }
        String key = TraceStore.keyFor(store, trace);
        // Returns without posting onDone, so a caller waiting on that callback is not notified.
        if (TextUtils.isEmpty(key)) {
            LogUtils.LogError(TraceStore.logTag(store), decode("\0\0\0\0").intern());
            return;
        }
        String recordJson;
        try {
            recordJson = trace.toJson().toString();
        } catch (JSONException e) {
            e.printStackTrace();
            MainThreadRunner.runOnMainThread(onDone);
            return;
        }
        LogUtils.LogDebug(TraceStore.logTag(store), decode("\0\0\0\0").intern(), recordJson);
        // The key is the store prefix plus the record id, so two records with the same id share
        // one key, and removeTrace builds that same key.
        store.storage.putNonEncrypted(key, recordJson);
        MainThreadRunner.runOnMainThread(onDone);
    }

    private static String decode(String s) {
        Object source = s;
        if (s != null) {
            int state = oddCounter + 51;
            evenCounter = state % 128;
            if (state % 2 != 0) {
                source = s.toCharArray();
                ((AddTraceTask) null).superHashCode();
            } else {
                source = s.toCharArray();
            }
        }
        char[] encoded = (char[]) source;
        char[] decoded = ArrayTransform.transform(cipherKey, encoded);
        int index = 4;
        while ((index < decoded.length ? 72 : 27) == 72) {
            int state = oddCounter + 99;
            evenCounter = state % 128;
            if ((state % 2 != 0 ? 0 : 1) != 1) {
                int third = index / 3;
                decoded[index] = (char) (int) ((decoded[index] ^ decoded[index >>> 5]) - (third | cipherKey));
                index += 57;
                continue;
            }
            // oddCounter stays 1 in this class, so state is 100 and this branch handles each char
            // from index 4 on. Index 4 is XORed with char 0 and zero; index 5 is XORed with char 1
            // and the low 16 bits of cipherKey.
            decoded[index] = (char) (int) (decoded[index] ^ decoded[index % 4] ^ (index - 4) * cipherKey);
            index++;
        }
        return new String(decoded, 4, decoded.length - 4);
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
