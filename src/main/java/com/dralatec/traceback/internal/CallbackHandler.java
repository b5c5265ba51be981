/*
 * Receives the result of evaluating the bridge script for one pending CallFunctionTask. onResult
 * parses the result as JSON, stores two string fields in the bridge as prefix and suffix, marks
 * the bridge initialized, and then dispatches the pending call through the task's engine. On a
 * parse failure, or when onError is called, the task's callback gets a decoded message followed by
 * the raw text, and the bridge stays uninitialized. decodeInts turns int pairs into chars through
 * TeaCipher with a shared key table.
 */
package com.dralatec.traceback.internal;

import com.dralatec.traceback.JsCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class CallbackHandler implements JsCallback {
    private static int seedB;
    private static int seedA;
    private static int[] keyInts = new int[18];
    private CallFunctionTask task;

    static {
        seedB = 1;
    }

    CallbackHandler(CallFunctionTask task) {
        this.task = task;
    }

    @Override
    public final void onResult(String result) {
        try {
            JSONObject resultObject = new JSONObject(result);
            // optString yields an empty string for a missing key. A parsed object that lacks
            // either field still marks the bridge initialized, with empty parts.
            this.task.bridge.prefix = resultObject.optString(decodeInts(new int[]{-629383170, -2056529219}, 1).intern());
            this.task.bridge.suffix = resultObject.optString(decodeInts(new int[2], 1).intern());
            this.task.bridge.initialized = true;
        } catch (JSONException e) {
            // On unparsable output the bridge stays uninitialized and the pending call is never
            // dispatched. The next call runs the script again.
            this.task.callback.onError(decodeInts(new int[16], 29).intern() + result);
            return;
        }
        seedB = (seedA + 97) % 128;
        this.task.engine.dispatch(this.task.callback, this.task.bridge.prefix + decodeInts(new int[2], 1).intern() + this.task.functionName, this.task.args);
        seedB = (seedA + 85) % 128;
    }

    @Override
    public final void onError(String error) {
        this.task.callback.onError(decodeInts(new int[12], 22).intern() + error);
        seedA = (seedB + 63) % 128;
    }

    // Decodes an obfuscated string stored as int pairs, deciphering four chars per block.
    private static String decodeInts(int[] ints, int length) {
        // Each int gives two 16-bit chars, the high half and then the low half, so n ints yield 2n
        // chars, which are then cut to length. ints must have even length, and length may not
        // exceed 2n; for example, 16 ints give 32 chars and 29 of them are kept.
        seedB = (seedA + 17) % 128;
        char[] fourChars = new char[4];
        char[] resultChars = new char[ints.length << 1];
        // The key table is cloned so that teaBlock works on a copy for every call.
        int[] keys = keyInts.clone();
        seedB = (seedA + 63) % 128;
        int i = 0;
        while (i < ints.length) {
            fourChars[0] = (char) (ints[i] >> 16);
            fourChars[1] = (char) ints[i];
            fourChars[2] = (char) (ints[i + 1] >> 16);
            fourChars[3] = (char) ints[i + 1];
            TeaCipher.teaBlock(fourChars, keys, false);
            int offset = i << 1;
            resultChars[offset] = fourChars[0];
            resultChars[offset + 1] = fourChars[1];
            resultChars[offset + 2] = fourChars[2];
            resultChars[offset + 3] = fourChars[3];
            i += 2;
            seedA = (seedB + 113) % 128;
        }
        String result = new String(resultChars, 0, length);
        seedB = (seedA + 47) % 128;
        return result;
    }
}
