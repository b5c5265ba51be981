/*
 * Packs an insights event name, a purchase price and app-level data into one JSON object and sends
 * it through EventUploader.sendEvent under a decoded event name. Keys and names come from
 * decodeString. A JSONException is logged, and the send is skipped because it follows the puts
 * inside the same try.
 */
package com.dralatec.traceback.internal;

import com.dralatec.traceback.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventReporter {

    public static void sendEvent(String insightsEvent, double purchasePrice, String appLvlData, EventUploader dispatcher) {
        JSONObject eventExtra = new JSONObject();
        try {
            eventExtra.put(decodeString("\0").intern(), insightsEvent);
            // org.json rejects NaN and infinite doubles with a JSONException, so such a price
            // stops the send.
            eventExtra.put(decodeString("\0").intern(), purchasePrice);
            eventExtra.put(decodeString("\0").intern(), appLvlData);
            dispatcher.sendEvent(decodeString("\0").intern(), eventExtra);
        } catch (JSONException e) {
            LogUtils.LogError(decodeString("\0").intern(), decodeString("\0").intern(), e);
            return;
        }
        int step = seed + 5;
        cursor = step % 128;
    }

    // XOR-decodes the input; the first char is the per-position multiplier.
    private static String decodeString(String str) {
        Object value = str;
        int step = cursor + 13;
        seed = step % 128;
        if (str != null) {
            value = str.toCharArray();
            int next = cursor + 19;
            seed = next % 128;
        }
        char[] chars = (char[]) value;
        // The input must hold at least one char; that char is the multiplier and is dropped from
        // the result.
        char first = chars[0];
        char[] output = new char[chars.length - 1];
        for (int i = 1; i < chars.length; i++) {
            // The char cast keeps only the low 16 bits: output char i-1 is chars[i] XOR (i times
            // the first char) XOR the low 16 bits of key.
            output[i - 1] = (char) (chars[i] ^ i * first ^ key);
        }
        return new String(output);
    }

    // Obfuscation counters.
    private static int cursor = 0;
    /**
     * Only its low 16 bits affect the decoded chars.
     */
    private static long key = -1430560232723363050L;
    private static int seed = 1;
}
