/*
 * Delivers a finished attribution result: it calls the callback's onAttribution with a key string
 * built by decodeString, the attribution map and null, then sets the fetcher's attributionReceived
 * flag. SingularAttributionFetcher.deliverAttribution creates it and hands it to
 * MainThreadRunner.runOnMainThread. The flag it sets is what SingularRetryTask reads through
 * isAttributionReceived to stop asking Singular again, so the callback and the flag are tied
 * together in one run. decodeString rebuilds each string one char at a time from charOffset,
 * lengthOffset, indexOffset and the bytes in cipherData.
 */
package com.dralatec.traceback.internal;

import com.dralatec.traceback.SafeRunnable;

import java.util.Map;

final class AttributionResultTask extends SafeRunnable {

    private SingularAttributionFetcher fetcher;
    private AttributionCallback callback;
    private Map attribution;
    /**
     * Added to charKey to form the first char of a built string; the int sum may wrap and is then
     * cut to 16 bits.
     */
    private static int charOffset = -365342188;
    // Counters that only steer opaque branches.
    private static int branchSeed;
    /**
     * Added to lengthKey to get the string length, and added again to a table byte when the length
     * comes from cipherData.
     */
    private static int lengthOffset = 78;
    /**
     * Added to indexKey to get a position in cipherData.
     */
    private static int indexOffset = 1219644226;
    private static int branchCounter = 1;
    private static byte[] cipherData = {-76, 0};

    AttributionResultTask(SingularAttributionFetcher fetcher, AttributionCallback callback, Map attribution) {
        this.fetcher = fetcher;
        this.callback = callback;
        this.attribution = attribution;
    }

    @Override
    public final void safeRun() throws Exception {
        // The parity of step picks which of two argument sets is passed to decodeString; both
        // branches call the same callback.
        int step = branchSeed + 93;
        branchCounter = step % 128;
        AttributionCallback target;
        String key;
        if ((step % 2 == 0 ? 12 : 92) != 92) {
            target = this.callback;
            key = decodeString(79, (byte) 55, 365342303, -1219644226, (short) 44);
        } else {
            target = this.callback;
            key = decodeString(-76, (byte) -87, 365342303, -1219644226, (short) -87);
        }
        // intern() returns the canonical String instance for the built key. If onAttribution
        // throws, the next line is never reached and attributionReceived stays false.
        target.onAttribution(key.intern(), this.attribution, null);
        // Set only after the callback has returned; while it is false and the Singular flag has
        // been checked, SingularRetryTask keeps requesting data every 5000 ms.
        SingularAttributionFetcher.markAttributionReceived(this.fetcher);
        int nextStep = branchCounter + 15;
        branchSeed = nextStep % 128;
        if ((nextStep % 2 != 0 ? 0 : 1) != 1) {
            int length = ((Object[]) null).length;
        }
    }

    /** Decodes an obfuscated string constant. */
    private static String decodeString(int lengthKey, byte xorKey, int charKey, int indexKey, short addKey) {
        StringBuilder builder = new StringBuilder();
        // When this sum is exactly -1, the real length is read from cipherData instead, e.g.
        // lengthKey equal to -1 - lengthOffset.
        int length = lengthKey + lengthOffset;
        int adjust = 0;
        int position = 1;
        int lengthFromTable;
        if (length == -1) {
            int step = branchSeed + 57;
            branchCounter = step % 128;
            int parity = step % 2;
            lengthFromTable = 1;
        } else {
            int step = branchSeed + 27;
            branchCounter = step % 128;
            if (step % 2 == 0) {}
            lengthFromTable = 0;
        }
        if (lengthFromTable != 0) {
            if (cipherData != null) {
                // The table byte plus lengthOffset is cast back to byte, so the length lies in
                // -128..127.
                length = (byte) (cipherData[indexOffset + indexKey] + lengthOffset);
            } else {
                length = (short) (((short[]) null)[indexOffset + indexKey] + lengthOffset);
            }
        }
        // A length of zero or below skips the loop and yields an empty string.
        if (length > 0) {
            int step = branchCounter + 29;
            branchSeed = step % 128;
            int start;
            int skipStep;
            if (step % 2 != 0) {
                // The odd branch derives the start index by shifting indexKey, while the even
                // branch counts back from indexKey + length - 2.
                start = (indexKey << length >>> 3) - indexOffset;
                if ((lengthFromTable != 0 ? 1 : 0) == 0) {
                    skipStep = branchCounter + 3;
                    branchSeed = skipStep % 128;
                    int skipParity = skipStep % 2;
                } else {
                    // When the length came from the table, reading starts one byte later, past the
                    // length byte.
                    adjust = 1;
                }
            } else {
                start = indexKey + length - 2 + indexOffset;
                if (lengthFromTable == 0) {
                    skipStep = branchCounter + 3;
                    branchSeed = skipStep % 128;
                    int skipParity = skipStep % 2;
                } else {
                    adjust = 1;
                }
            }
            int dataIndex = start + adjust;
            // The first char does not come from the table; only the later length - 1 chars are
            // derived from it.
            char current = (char) (charKey + charOffset);
            builder.append(current);
            // position starts at 1, so the loop runs length - 1 times and the result has exactly
            // length chars.
            for (; (position < length ? 58 : 68) != 68; position++) {
                if (cipherData != null) {
                    int loopStep = branchCounter + 19;
                    branchSeed = loopStep % 128;
                    int nextIndex;
                    int nextChar;
                    if (loopStep % 2 != 0) {
                        byte[] data = cipherData;
                        nextIndex = dataIndex + 93;
                        nextChar = current >>> ((byte) (data[dataIndex] % addKey) ^ xorKey);
                    } else {
                        byte[] data = cipherData;
                        nextIndex = dataIndex - 1;
                        // Each char is the previous char plus a table byte mixed with addKey and
                        // xorKey; the cast to char keeps the sum modulo 65536.
                        nextChar = current + ((byte) (data[dataIndex] + addKey) ^ xorKey);
                    }
                    current = (char) nextChar;
                    dataIndex = nextIndex;
                } else {
                    current += (short) (((short[]) null)[dataIndex] + addKey) ^ xorKey;
                    dataIndex--;
                }
                builder.append(current);
            }
        }
        return builder.toString();
    }
}
