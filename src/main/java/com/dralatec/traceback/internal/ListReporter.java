/*
 * Sends lists of strings as events through an EventUploader, wrapping each list in a JSON object
 * that holds one array under a decoded key. reportList drops items longer than 50 chars, logging
 * each dropped one, and sends only if at least one item remains. reportItems sends the whole list
 * when it is non-null and non-empty. Both methods catch any exception and pass it to
 * LogDispatcher.logThrowable together with the list's text. Event names, keys and log messages
 * come from decodeString.
 */
package com.dralatec.traceback.internal;

import com.dralatec.traceback.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ListReporter {
    private static int seedB;
    private static char keyChar = 6;
    private static char[] keyChars = {};
    private static int seedA = 1;

    /**
     * A null list or a null item throws inside the try. The whole report is then abandoned,
     * nothing is sent, and the failure is logged with the list text.
     */
    public static void reportList(List<String> list, EventUploader eventDispatcher) {
        try {
            List<String> accepted = new ArrayList<>();
            Iterator<String> it = list.iterator();
            while (it.hasNext()) {
                seedA = (seedB + 73) % 128;
                String item = it.next();
                // Items of at most 50 chars pass. For [abc, a 60-char string], only abc is sent,
                // and one error naming the long item is logged.
                if (item.length() <= 50) {
                    accepted.add(item);
                    seedA = (seedB + 119) % 128;
                } else {
                    LogUtils.ExtLogError(decodeString((byte) 6, 23, new String(new char[23])).intern(), decodeString((byte) 112, 17, new String(new char[17])).intern() + item + decodeString((byte) 33, 38, new String(new char[38])).intern());
                }
            }
            String eventName = decodeString((byte) 42, 8, new String(new char[8])).intern();
            // Nothing is sent when every item was rejected or when the list was empty.
            if (accepted.size() > 0) {
                eventDispatcher.sendEvent(eventName, jsonWithArray(accepted));
            }
        } catch (Exception e) {
            LogDispatcher.logThrowable(decodeString((byte) 6, 23, new String(new char[23])).intern(), decodeString((byte) 39, 18, new String(new char[18])).intern() + list, e, true);
        }
    }

    /**
     * Unlike reportList, no length filter applies here. A null or empty list sends nothing and
     * logs nothing.
     */
    public static void reportItems(List<String> list, EventUploader eventDispatcher) {
        seedA = (seedB + 57) % 128;
        try {
            String eventName = decodeString((byte) 113, 11, new String(new char[11])).intern();
            if (list != null) {
                seedA = (seedB + 89) % 128;
                if (list.size() > 0) {
                    seedA = (seedB + 115) % 128;
                    eventDispatcher.sendEvent(eventName, jsonWithArray(list));
                }
            }
        } catch (Exception e) {
            LogDispatcher.logThrowable(decodeString((byte) 6, 23, new String(new char[23])).intern(), decodeString((byte) 51, 20, new String(new char[20])).intern() + list, e, true);
            return;
        }
        seedA = (seedB + 69) % 128;
    }

    /**
     * Returns an empty object for a null or empty list, or when put fails. Callers only reach it
     * with non-empty lists.
     */
    private static JSONObject jsonWithArray(List<String> list) {
        JSONObject json = new JSONObject();
        if (list != null) {
            seedA = (seedB + 41) % 128;
            if (list.size() != 0) {
                JSONArray array = new JSONArray();
                for (String item : list) {
                    array.put(item);
                    seedB = (seedA + 53) % 128;
                }
                try {
                    // All items go under one decoded key. A JSONException here is logged, and the
                    // object is returned without the array.
                    json.put(decodeString((byte) 79, 4, new String(new char[4])).intern(), array);
                } catch (JSONException e) {
                    LogUtils.ExtLogError(decodeString((byte) 6, 23, new String(new char[23])).intern(), decodeString((byte) 39, 19, new String(new char[19])).intern() + e.getLocalizedMessage());
                }
            }
        }
        return json;
    }

    // Decodes an obfuscated string: characters are handled in pairs and mapped through the key table.
    private static String decodeString(byte b, int i, String str) {
        // Uses the same pairwise scheme as the other decodeString methods, with this class's
        // keyChar and key table. An odd length has its last char handled first by subtracting b.
        int divide;
        int divide2;
        int remainder2;
        seedB = (seedA + 113) % 128;
        char[] charArray = (char[]) (str != null ? str.toCharArray() : str);
        char[] alphabet = keyChars;
        char c = keyChar;
        char[] output = new char[i];
        if (i % 2 != 0) {
            i--;
            output[i] = (char) (charArray[i] - b);
        }
        if (i > 1) {
            for (int j = 0; j < i; j += 2) {
                // Unequal pairs are mapped through the key table by quotient and remainder against
                // keyChar. Equal pairs, handled in the else branch, are only shifted down by b.
                if (charArray[j] != charArray[j + 1]) {
                    divide = IntMath.divide(charArray[j], c);
                    int remainder3 = IntMath.remainder(charArray[j], c);
                    divide2 = IntMath.divide(charArray[j + 1], c);
                    remainder2 = IntMath.remainder(charArray[j + 1], c);
                    if (remainder3 != remainder2) {
                        if (divide != divide2) {
                            output[j] = alphabet[IntMath.multiplyAdd(divide, remainder2, c)];
                            output[j + 1] = alphabet[IntMath.multiplyAdd(divide2, remainder3, c)];
                        } else {
                            seedB = (seedA + 9) % 128;
                            output[j] = alphabet[IntMath.multiplyAdd(divide, IntMath.previousIndex(remainder3, c), c)];
                            output[j + 1] = alphabet[IntMath.multiplyAdd(divide2, IntMath.previousIndex(remainder2, c), c)];
                        }
                    } else {
                        seedA = (seedB + 83) % 128;
                        output[j] = alphabet[IntMath.multiplyAdd(IntMath.previousIndex(divide, c), remainder3, c)];
                        output[j + 1] = alphabet[IntMath.multiplyAdd(IntMath.previousIndex(divide2, c), remainder2, c)];
                    }
                } else {
                    output[j] = (char) (charArray[j] - b);
                    output[j + 1] = (char) (charArray[j + 1] - b);
                }
            }
        }
        return new String(output);
    }
}
