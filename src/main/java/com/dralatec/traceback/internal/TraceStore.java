/*
 * Keeps trace records in a KeevaStore under keys made of a prefix plus the record id. Loads, adds
 * and removals are posted as tasks to one background Handler thread that the constructor starts,
 * so they run one at a time in posting order. Load results and add completions come back on the
 * main thread. getSize and the static key helpers run on the calling thread, and the thread name,
 * log tag parts and count key suffix come from decode.
 */
package com.dralatec.traceback.internal;

import android.os.Handler;
import android.os.HandlerThread;

import com.dralatec.traceback.SafeRunnable;

import java.util.List;

import org.json.JSONObject;

/**
 * Handles storage and retrieval of trace records while using the KeevaStore for storage.
 */
public final class TraceStore {

    // Keys handed to CharScrambler.scramble when decoding string literals.
    private static char cipherKey3 = '\u0603';
    private static char cipherKey0 = '\ud79a';
    private static char cipherKey1 = '\ud35a';
    private static char cipherKey2 = '\u5639';

    // Branch counters used by the string decoder.
    static int evenCounter;
    static int oddCounter = 1;

    /**
     * Package-private so the task classes read and write it directly.
     */
    KeevaStore storage;
    String tag = "";
    String keyPrefix = "";
    private Handler handler;
    private boolean active = false;
    /**
     * Read by AddTraceTask, which stops adding once the counted entries exceed it; the constructor
     * sets it to 10000.
     */
    int limit = 0;

    public TraceStore(String tag, String keyPrefix, KeevaStore storage) {
        this(tag, keyPrefix, storage, (byte) 0);
    }

    private TraceStore(String tag, String keyPrefix, KeevaStore storage, byte marker) {
        this.keyPrefix = keyPrefix;
        this.limit = 10000;
        this.tag = tag;
        this.storage = storage;
        HandlerThread handlerThread = new HandlerThread(decode("\0\0").intern());
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    public static Envelope envelopeFromJson(JSONObject object) {
        return new Envelope(object);
    }

    /**
     * This limit is the load cap passed to the storage, separate from the limit field that adds
     * check.
     */
    public final void loadTraces(int limit, LoadCallback callback) {
        handler.post(new LoadTracesTask(this, limit, callback));
    }

    public final int getSize() {
        // Counts synchronously on the caller's thread, so adds or removals still queued on the
        // handler are not reflected.
        return storage.countNonEncrypted(keyPrefix + decode("\0\0").intern());
    }

    public final void addTraceThen(Envelope record, Runnable runnable) {
        // Invokes `runnable` on the main thread once the record is stored or the store is already full.
        handler.post(new AddTraceTask(this, record, runnable));
    }

    /**
     * Posted behind earlier tasks, so removing a record right after adding it runs after the
     * write.
     */
    public final void removeTrace(final Envelope record) {
        handler.post(new SafeRunnable() {
            @Override
            public final void safeRun() {
                storage.removeNonEncrypted(keyFor(TraceStore.this, record));
            }
        });
    }

    static String prefixedKey(TraceStore store, String key) {
        return store.keyPrefix + key;
    }

    static String logTag(TraceStore store) {
        return decode("\0\0").intern() + store.tag + decode("\0\0").intern();
    }

    /**
     * Shared by add and remove, so both resolve the same key for a given record id.
     */
    static String keyFor(TraceStore store, Envelope record) {
        return store.keyPrefix + record.getId();
    }

    // Decodes an obfuscated string literal; the first decoded char holds the length.
    private static String decode(String s) {
        Object source = s;
        int state = evenCounter + 119;
        oddCounter = state % 128;
        checked: {
            if (state % 2 == 0) {
                int nullLength = ((Object[]) null).length;
                if ((s != null ? 0 : 1) == 1) {
                    break checked;
                }
            } else if (s == null) {
                break checked;
            }
            int next = evenCounter + 45;
            oddCounter = next % 128;
            if (next % 2 == 0) {
                source = s.toCharArray();
                ((TraceStore) null).superHashCode();
            } else {
                source = s.toCharArray();
            }
            int last = evenCounter + 81;
            oddCounter = last % 128;
            int parity = last % 2;
        }
        char[] encoded = (char[]) source;
        char[] decoded = new char[encoded.length];
        char[] pair = new char[2];
        int index = 0;
        while (index < encoded.length) {
            pair[0] = encoded[index];
            int nextIndex = index + 1;
            // Reads two chars per step, so the encoded input must have even length.
            pair[1] = encoded[nextIndex];
            CharScrambler.scramble(pair, cipherKey0, cipherKey1, cipherKey2, cipherKey3);
            decoded[index] = pair[0];
            decoded[nextIndex] = pair[1];
            index += 2;
            int step = evenCounter + 13;
            oddCounter = step % 128;
            if (step % 2 == 0) {}
        }
        // decoded[0] gives how many following chars to keep: with 6 decoded chars and a count of
        // 3, chars 1 to 3 form the result and the rest are dropped.
        char count = decoded[0];
        return new String(decoded, 1, count);
    }

    /**
     * onLoaded runs on the main thread, and it receives an empty list if the load threw.
     */
    public interface LoadCallback {
        void onLoaded(List<Envelope> envelopes);
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
