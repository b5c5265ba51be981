/*
 * Turns app events into JSON records and delivers them off the caller's thread. sendEvent and
 * sendBatch only wrap their arguments in a task and post it to a private HandlerThread, so tasks
 * run one at a time in post order. The tasks call buildJson, which adds wall-clock and elapsed
 * times, the session number and, on request, the last touch to the parent's JSON. eventCount is
 * shared with SendEventTask, which reads and bumps it on that thread.
 */
package com.dralatec.traceback.internal;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.AnyThread;

import com.dralatec.traceback.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EventBuilder extends DeviceInfoBuilder {
    static int slot;
    static int accessCounter = 1;
    private static char[] keyChars = {};


    /**
     * Next single-event sequence number, starting at 1; only SendEventTask changes it, on the
     * handler thread, so numbers follow post order.
     */
    int eventCount;
    private int sessionNumber;
    private Handler handler;

    EventBuilder(Context context, TraceSettings settings, int sessionNumber) {
        super(context, settings);
        this.sessionNumber = sessionNumber;
        this.eventCount = 1;
        // A dedicated looper thread gives every posted task one serial queue; it must be started
        // before getLooper can return its looper.
        HandlerThread thread = new HandlerThread  (decodeString(new int[4], false, "").intern());
        thread.start();
        this.handler = new Handler(thread.getLooper());
    }



    public final synchronized void sendEvent(String eventName, JSONObject payload, JSONObject meta, boolean connected, EventListener listener) {
        // Only enqueues: payload and meta are read when the task runs, so changes the caller makes
        // before then show up in the event.
        handler.post(new SendEventTask(this, payload, eventName, meta, connected, listener));
        int a =  accessCounter + 53;
            slot = a % 128;
            int  aa = a % 2;
    }



    public final void sendBatch(JSONArray batch, boolean connected, EventListener listener) {
        // The batch array is put into the output by reference when the task runs, so later caller
        // changes to it are visible there.
        handler.post(new SendBatchTask(this, connected, batch, listener));
        int f =  slot + 69;
            accessCounter = f % 128;
            boolean jj;
            if (f % 2
                    == 0)
        {
            jj = true;
        } else {
            jj = false;
        }
        if (jj)
        {
            Object obj = null;
            obj.hashCode();
        }
    }

    @Override
    @AnyThread
    public final JSONObject buildJson(JSONObject overrideJson, boolean connected, boolean withLastTouch, boolean locationDataChanged) throws JSONException {
        long timestamp;
        long realtimeSinceBoot;
        // Both clocks are sampled together before the parent builds its JSON, so the times reflect
        // this call rather than when building finishes.
        synchronized (this) {
            timestamp = UrlUtils.getCurrentTimeMillis();
            realtimeSinceBoot = UrlUtils.getElapsedRealtime();
        }
        JSONObject result = super.buildJson(overrideJson, connected, withLastTouch, locationDataChanged);
        try {
            long currentSequence = result.optLong(EventKeys.SEQUENCE);
            // A nonzero sequence already in the result is kept, and the fresh time moves to its
            // own key. Example: sequence 5 and clock 1700 give time 1700 and sequence 5; with no
            // sequence, sequence becomes 1700.
            if (currentSequence != 0) {
                String currentTimeKey = decodeString(new int[4], true, "").intern();
                result.put(currentTimeKey, timestamp);
                timestamp = currentSequence;
            }
            String sessionNumberKey = decodeString(new int[4], true, "").intern();
            result.put(sessionNumberKey, this.sessionNumber);
            result.put(EventKeys.SEQUENCE, timestamp);
            String elapsedRealtimeKey = decodeString(new int[4], false, "").intern();
            result.put(elapsedRealtimeKey, realtimeSinceBoot);
            if (withLastTouch) {
                attachLastTouch(result);
            }
        } catch (JSONException jsonException) {
            String tag = decodeString(new int[4], false, "").intern();
            String message = decodeString(new int[4], true, "").intern();
            LogUtils.LogError(tag, message, jsonException);
        }
        return result;
    }
    private synchronized void attachLastTouch(JSONObject event) {
            int h =  slot + 19;
            accessCounter = h % 128;
            int ii = h % 2;
        // Reads the latest touch from the shared tracker and nests its position and times as one
        // object under its own key.
        TouchPoint lastTouch = TouchTracker.getInstance().getLastTouch();
        JSONObject touchInfo = JsonUtils.buildInfoJson(lastTouch.getX(), lastTouch.getY(), lastTouch.getTimeMillis(), lastTouch.getElapsed());
        try {
            String key = decodeString(new int[4], true, "").intern();
            event.put(key, touchInfo);
        } catch (JSONException jsonException) {
            String tag = decodeString(new int[4], false, "").intern();
            String message = decodeString(new int[4], false, "").intern();
            LogUtils.LogError(tag, message, jsonException);
            return;
        }
        int aaa =  accessCounter + 13;
            slot = aaa % 128;
            int a = aaa % 2;
    }


    // Decodes an obfuscated string constant.
    private static String decodeString(int[] keys, boolean needsPadding, String data) {
        try {
            byte[] byteArray = data == null ? (byte[]) null : new byte[data.length()];
            // keys[0] and keys[1] pick the slice of keyChars, keys[3] is a left rotation count,
            // and keys[2] above zero turns on the final subtraction pass.
            int offset = keys[0], length = keys[1], mod1 = keys[2], mod2 = keys[3];
            char[] extracted = new char[length];
            System.arraycopy(keyChars, offset, extracted, 0, length);
            final char[] transformed;
            if (byteArray == null) transformed = extracted;
            else {
                transformed = new char[length];
                int prev = 0;
                for (int i = 0; i < length; i++) {
                    if (byteArray[i] == 1) {
                        int a =  slot + 95;
                accessCounter = a % 128;
                int d = a % 2;
                        // Each output char is twice the input minus the previous output. Example:
                        // inputs 10 and 20 with flag 0 give 20, then 40 - 20 = 20.
                        transformed[i] = (char) ((extracted[i] << 1) + 1 - prev);
                    } else {
                        int c =  accessCounter + 115;
                slot = c % 128;

                int o = c % 2;
                        transformed[i] = (char) ((extracted[i] << 1) - prev);
                    }
                    prev = transformed[i];
                }
            }

            if (mod2 > 0) {
                char[] tmp = new char[length];

                System.arraycopy(transformed, 0, tmp, 0, length);
                // Left rotation by mod2: with length 5 and mod2 2, abcde becomes cdeab.
                int borderIndex = length - mod2;
                System.arraycopy(tmp, 0, transformed, borderIndex, mod2);
                System.arraycopy(tmp, mod2, transformed, 0, borderIndex);
            }
            final char[] reversed;

            if (needsPadding) {

                reversed = new char[length];
                for (int revIdx = 0; revIdx < length; revIdx++) {
                    reversed[revIdx] = transformed[length - revIdx - 1];

                        int a =  slot + 99;
                accessCounter = a % 128;
                }
            } else {
                reversed = transformed;
            }


            if (mod1 > 0) {
                int ii =  accessCounter + 89;
                slot = ii % 128;
                int adj = ii % 2 != 0 ? 1 : 0;
                // Subtracts keys[2] stepping by one, or keys[3] stepping by 43, as chosen by the
                // parity of accessCounter; the start index is 0 or 1 by a similar test.
                while (adj < length) {
                    int yy =  accessCounter + 103;
                    slot = yy % 128;
                    if (yy % 2 != 0) {
                        reversed[adj] -= keys[3];
                        adj += 43;
                    } else {
                        reversed[adj] -= keys[2];
                        adj++;
                    }
                }
            }
            return new String(reversed);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original Throwable is thrown unchanged.
        throw (T) thrown;
    }

    public interface EventListener {
        /**
         * Receives the finished JSON; both task classes call it on the main thread.
         */
        void onEvent(JSONObject event);
    }
}
