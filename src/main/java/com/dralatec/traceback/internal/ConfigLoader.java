/*
 * Keeps a string in shared preferences and later hands it, expanded into parameters, to an
 * AttributionCallback. saveIntentExtra copies a string extra from an Intent into preferences when
 * the entry it checks is still empty. start posts work to the main looper that reads a stored
 * string and builds a map of the raw string plus the key/value pairs parseKeyValues finds in it.
 * It passes that map to callback.onAttribution through two nested MainThreadRunner.runOnMainThread
 * calls, then clears the preference. Preference keys, separators and log texts come from
 * decodeString, and most methods rewrite the static slotCounter/slotIndex pair as they run.
 */
package com.dralatec.traceback.internal;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;

import java.util.HashMap;
import java.util.Map;

public final class ConfigLoader implements AttributionProvider {
    /**
     * Shared by the static methods here, and each update derives one of the pair from the other
     * modulo 128, so their values depend on which calls ran earlier.
     */
    static int slotCounter = 0;
    static int slotIndex = 1;
    /**
     * Source characters for decodeString, which copies the slice starting at params[0] with length
     * params[1]; a slice outside the array makes arraycopy throw.
     */
    private static char[] decodeTable = {};

    /**
     * Returns the map from parseKeyValues unchanged; start uses it to turn the stored string into
     * parameters.
     */
    static Map<String, String> toParams(String queryStr) {
        slotCounter = (slotIndex + 5) % 128;
        Map<String, String> map = parseKeyValues(queryStr);
        if (slotCounter % 2 != 0) {
            ((Object) null).hashCode();
        }
        return map;
    }

    @Override
    public final void start(final Context context, final AttributionCallback callback) {
        // Posting to a Handler on the main looper queues the work, so the callback never runs
        // synchronously inside start, even when start is called on the main thread.
        new Handler(Looper.getMainLooper()).post(new SafeRunnable() {
            // State owned by this runnable; decodeKey passes the four key characters to
            // CharScrambler.scramble in the order B, C, A, D.
            private static int slotCursorA = 1;
            private static char keyCharA = '\u409d';
            private static char keyCharB = '\u9e41';
            private static char keyCharC = '\u674f';
            private static char keyCharD = '\u57fb';
            private static int slotCursorB = 0;

            @Override
            public final void safeRun() {
                slotCursorB = (slotCursorA + 79) % 128;
                final String storedValue = getStoredValue(context);
                if (slotCursorB % 2 != 0) {
                    ((Object) null).hashCode();
                }
                // With no stored string, nothing is delivered and nothing is cleared.
                if (storedValue != null) {
                    final Map<String, String> params = new HashMap<>();
                    // The raw string goes in first, so putAll lets a parsed pair with the same key
                    // overwrite it.
                    params.put(decodeKey("\0\0").intern(), storedValue);
                    params.putAll(toParams(storedValue));
                    // The callback receives this same map object that was built above.
                    MainThreadRunner.runOnMainThread(new SafeRunnable() {
                        @Override
                        public final void safeRun() throws Exception {
                            MainThreadRunner.runOnMainThread(new SafeRunnable() {
                                private static long decodeSeed = -3903238623508555855L;
                                private static int innerCounter = 0;
                                private static int innerIndex = 1;

                                @Override
                                public final void safeRun() throws Exception {
                                    innerIndex = (innerCounter + 75) % 128;
                                    // The third argument passed to the callback is null.
                                    callback.onAttribution(decodeName("\0").intern(), params, null);
                                    innerIndex = (innerCounter + 105) % 128;
                                }

                                private String decodeName(String encoded) {
                                    innerCounter = (innerIndex + 95) % 128;
                                    char[] chars = null;
                                    if (innerCounter % 2 != 0) {
                                        int length = ((Object[]) null).length;
                                    }
                                    if (encoded != null) {
                                        innerIndex = (innerCounter + 15) % 128;
                                        chars = encoded.toCharArray();
                                    }
                                    // The first character is the XOR key and is not part of the
                                    // output, so a null or empty input fails at this line.
                                    char xorKey = chars[0];
                                    char[] decodedChars = new char[chars.length - 1];
                                    for (int counter = 1; counter < chars.length; counter++) {
                                        // Each char at position i is XORed with i times the key
                                        // and with the seed, keeping the low 16 bits; for example,
                                        // with key 2 the char at position 3 is XORed with 6 and
                                        // then the seed.
                                        decodedChars[counter - 1] = (char) (chars[counter] ^ (counter * xorKey) ^ decodeSeed);
                                    }
                                    String decodedString = new String(decodedChars);
                                    innerCounter = (innerIndex + 13) % 128;
                                    return decodedString;
                                }
                            });
                            // Runs once the inner runnable has been handed to runOnMainThread;
                            // writing a null string through the editor removes that preference
                            // entry.
                            clearStoredValue(context);
                        }
                    });
                    slotCursorB = (slotCursorA + 69) % 128;
                }
                slotCursorA = (slotCursorB + 23) % 128;
                if (slotCursorA % 2 == 0) {
                    int trap = 68 / 0;
                }
            }

            // Decodes the key two characters at a time with the block cipher.
            private String decodeKey(String encoded) {
                slotCursorA = (slotCursorB + 83) % 128;
                char[] chars = encoded != null ? encoded.toCharArray() : null;
                // The output has the same length as the input, which must be even and at least 2,
                // because each step reads a pair of chars.
                char[] decodedChars = new char[chars.length];
                char[] buffer = new char[2];
                for (int counter = 0; counter < chars.length; counter += 2) {
                    slotCursorB = (slotCursorA + 53) % 128;
                    buffer[0] = chars[counter];
                    buffer[1] = chars[counter + 1];
                    // The results are read back from buffer, so scramble must write its output
                    // into the array it is given.
                    CharScrambler.scramble(buffer, keyCharB, keyCharC, keyCharA, keyCharD);
                    decodedChars[counter] = buffer[0];
                    decodedChars[counter + 1] = buffer[1];
                }
                // The first decoded char is the payload length; for example, decoded chars {3, x,
                // y, z} give the 3-char string xyz. A length larger than the chars that follow
                // makes the String constructor throw.
                int remainingLength = decodedChars[0];
                return new String(decodedChars, 1, remainingLength);
            }
        });
        slotCounter = (slotIndex + 13) % 128;
        if (slotCounter % 2 != 0) {
            ((Object) null).hashCode();
        }
    }

    /**
     * Splits the input into pairs with one decoded separator, then splits each pair with another,
     * and String.split treats both as regular expressions. A pair without the second separator
     * throws on keyVal[1], is logged with its text and is skipped, so an empty input yields an
     * empty map after one logged error. A pair with three parts keeps only the second as its
     * value, a repeated key keeps the last value, and a null input throws before the loop.
     */
    static Map<String, String> parseKeyValues(String queryStr) {
        final Map<String, String> map = new HashMap<>();
        final String[] pairs = queryStr.split(decodeString(true, "", new int[4]).intern());
        final int size = pairs.length;
        slotIndex = (slotCounter + 17) % 128;
        for (int counter = 0; counter < size; counter++) {
            slotCounter = (slotIndex + 19) % 128;
            String pair = pairs[counter];
            try {
                String[] keyVal = pair.split(decodeString(false, "", new int[4]).intern());
                String key = keyVal[0];
                String value = keyVal[1];
                map.put(key, value);
            } catch (Exception exc) {
                LogUtils.LogError(decodeString(false, "", new int[4]).intern(),
                        decodeString(true, "", new int[4]).intern() + pair, exc);
            }
        }
        return map;
    }

    /**
     * If the entry checked first already holds a non-null string, the method returns and leaves it
     * in place. Otherwise it stores the intent's string extra, or a decoded default when that
     * extra is missing. A null intent changes nothing. apply() updates memory at once and writes
     * to disk in the background. Any Throwable, including one from getPrefs, is caught and logged
     * in two calls, so the caller never sees a failure.
     */
    public static void saveIntentExtra(Context context, Intent intent) {
        slotCounter = (slotIndex + 103) % 128;
        try {
            if (slotCounter % 2 != 0) {
                ((Object) null).hashCode();
            }
            if (intent != null) {
                if (UrlUtils.getPrefs(context).getString(decodeString(false, "", new int[4]).intern(), null) != null) {
                    return;
                }
                slotCounter = (slotIndex + 71) % 128;
                String userId = intent.getStringExtra(decodeString(false, "", new int[4]).intern());
                String finalUserId = userId == null ? decodeString(true, "", new int[4]).intern() : userId;
                UrlUtils.getPrefs(context).edit().putString(decodeString(false, "", new int[4]).intern(), finalUserId).apply();
            }
            slotIndex = (slotCounter + 119) % 128;
        } catch (Throwable exc) {
            LogUtils.LogError(decodeString(false, "", new int[4]).intern(), decodeString(true, "", new int[4]).intern());
            LogUtils.LogError(decodeString(false, "", new int[4]).intern(), decodeString(false, "", new int[4]).intern(), exc);
        }
    }

    /**
     * Returns null when the entry is absent, and start treats null as nothing to deliver.
     */
    static String getStoredValue(Context context) {
        slotCounter = (slotIndex + 5) % 128;
        String value = UrlUtils.getPrefs(context).getString(decodeString(false, "", new int[4]).intern(), null);
        slotIndex = (slotCounter + 17) % 128;
        return value;
    }

    static void clearStoredValue(Context context) {
        slotCounter = (slotIndex + 73) % 128;
        UrlUtils.getPrefs(context).edit().putString(decodeString(false, "", new int[4]).intern(), null).apply();
        slotCounter = (slotIndex + 67) % 128;
    }

    /**
     * Treats params as {start, length, offset, rotation} and needs at least four entries. It
     * copies the slice from decodeTable, may re-derive each char from the one before it, rotates
     * the result, reverses it when rev is true, and adjusts by the offset when that is positive.
     */
    static String decodeString(boolean rev, String encoded, int[] params) {
        try {
            byte[] encodedBytes = null;
            slotIndex = (slotCounter + 115) % 128;
            if (slotIndex % 2 != 0) {
                if (encoded != null) {
                    encodedBytes = new byte[encoded.length()];
                }
            } else {
                int length = ((Object[]) null).length;
                if (encoded != null) {
                    encodedBytes = new byte[encoded.length()];
                }
            }
            int count = params[0];
            int subCount = params[1];
            int offset = params[2];
            int sign = params[3];
            char[] charData = decodeTable;
            char[] originalData = new char[subCount];
            System.arraycopy(charData, count, originalData, 0, subCount);
            char[] finalData;
            if (encodedBytes != null) {
                slotCounter = (slotIndex + 97) % 128;
                finalData = new char[subCount];
                char accumulator = 0;
                // Each output depends on the previous output: x becomes 2x minus the previous
                // result, plus 1 when the matching byte is 1. For example, slice values 65 and 66
                // give 130, then 132 - 130 = 2.
                for (int decodeIndex = 0; decodeIndex < subCount; decodeIndex++) {
                    if (encodedBytes[decodeIndex] == 1) {
                        slotCounter = (slotIndex + 5) % 128;
                        if (slotCounter % 2 != 0) {
                            finalData[decodeIndex] = (char) ((originalData[decodeIndex] / 0 << 1) * accumulator);
                        } else {
                            finalData[decodeIndex] = (char) ((originalData[decodeIndex] << 1) + 1 - accumulator);
                        }
                        slotCounter = (slotIndex + 85) % 128;
                    } else {
                        finalData[decodeIndex] = (char) ((originalData[decodeIndex] << 1) - accumulator);
                    }
                    accumulator = finalData[decodeIndex];
                }
            } else {
                finalData = originalData;
            }
            // Rotates left by sign places; with length 5 and sign 2, abcde becomes cdeab. sign
            // must not exceed the length.
            if (sign > 0) {
                char[] swapBuffer = new char[subCount];
                System.arraycopy(finalData, 0, swapBuffer, 0, subCount);
                System.arraycopy(swapBuffer, 0, finalData, subCount - sign, sign);
                System.arraycopy(swapBuffer, sign, finalData, 0, subCount - sign);
            }
            char[] reverseBuffer;
            if (!rev) {
                reverseBuffer = finalData;
            } else {
                // Reverses into a new array and leaves finalData as it was.
                reverseBuffer = new char[subCount];
                int center = 0;
                while (center < subCount) {
                    reverseBuffer[center] = finalData[subCount - center - 1];
                    center++;
                    slotCounter = (slotIndex + 103) % 128;
                }
            }
            if (offset > 0) {
                int index = 0;
                while (index < subCount) {
                    slotCounter = (slotIndex + 91) % 128;
                    if (slotCounter % 2 == 0) {
                        reverseBuffer[index] -= params[2];
                        index++;
                        continue;
                    }
                    reverseBuffer[index] += params[5];
                    index += 19;
                }
            }
            return new String(reverseBuffer);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Because the return type is RuntimeException, callers can write throw rethrow(...) and
        // the compiler sees the catch block end there. The cast is unchecked and erased, so the
        // original throwable propagates unwrapped.
        throw (T) thrown;
    }
}
