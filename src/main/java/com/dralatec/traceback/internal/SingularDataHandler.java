package com.dralatec.traceback.internal;

import net.singular.sdk.AttributionDataHandler;

import org.json.JSONObject;

final class SingularDataHandler implements AttributionDataHandler {

    private AttributionCallback callback;
    private SingularAttributionFetcher fetcher;
    // Counters that only steer opaque branches.
    private static int branchCounter = 1;
    private static int branchSeed;
    private static char gridSize = '\u0005';
    private static char[] alphabet = {};

    SingularDataHandler(SingularAttributionFetcher fetcher, AttributionCallback callback) {
        this.fetcher = fetcher;
        this.callback = callback;
    }

    @Override
    public final void handle(JSONObject data) {
        int step = branchSeed + 15;
        branchCounter = step % 128;
        int evenStep = step % 2 == 0 ? 1 : 0;
        try {
            if (evenStep != 1) {
                SingularAttributionFetcher.deliverAttribution(this.fetcher, JsonUtils.jsonToMap(data), this.callback);
            } else {
                SingularAttributionFetcher.deliverAttribution(this.fetcher, JsonUtils.jsonToMap(data), this.callback);
                ((SingularDataHandler) null).superHashCode();
            }
            return;
        } catch (Throwable e) {
            LogDispatcher.logThrowable(decodeString((byte) 126, 24, new String(new char[24])).intern(), decodeString((byte) 47, 31, new String(new char[31])).intern(), e, false);
            return;
        }
    }

    /** Decodes an obfuscated string constant. */
    private static String decodeString(byte shift, int length, String encoded) {
        Object source = encoded;
        if (encoded != null) {
            source = encoded.toCharArray();
            int step = branchSeed + 63;
            branchCounter = step % 128;
            if (step % 2 == 0) {}
        }
        char[] input = (char[]) source;
        char[] table = alphabet;
        char size = gridSize;
        char[] output = new char[length];
        if (length % 2 != 0) {
            int step = branchSeed + 77;
            branchCounter = step % 128;
            int parity = step % 2;
            length--;
            output[length] = (char) (input[length] - shift);
        }
        if ((length > 1 ? 0 : 1) == 0) {
            for (int pos = 0; pos < length; pos += 2) {
                char first = input[pos];
                int nextPos = pos + 1;
                char second = input[nextPos];
                if (first == second) {
                    output[pos] = (char) (first - shift);
                    output[nextPos] = (char) (second - shift);
                } else {
                    int firstRow = IntMath.divide(first, size);
                    int firstColumn = IntMath.remainder(first, size);
                    int secondRow = IntMath.divide(second, size);
                    int secondColumn = IntMath.remainder(second, size);
                    if (firstColumn == secondColumn) {
                        int step = branchSeed + 55;
                        branchCounter = step % 128;
                        int parity = step % 2;
                        int shiftedFirstRow = IntMath.previousIndex(firstRow, size);
                        int shiftedSecondRow = IntMath.previousIndex(secondRow, size);
                        int firstCell = IntMath.multiplyAdd(shiftedFirstRow, firstColumn, size);
                        int secondCell = IntMath.multiplyAdd(shiftedSecondRow, secondColumn, size);
                        output[pos] = table[firstCell];
                        output[nextPos] = table[secondCell];
                    } else if ((firstRow == secondRow ? 1 : 0) != 1) {
                        int firstCell = IntMath.multiplyAdd(firstRow, secondColumn, size);
                        int secondCell = IntMath.multiplyAdd(secondRow, firstColumn, size);
                        output[pos] = table[firstCell];
                        output[nextPos] = table[secondCell];
                    } else {
                        int step = branchSeed + 59;
                        branchCounter = step % 128;
                        int parity = step % 2;
                        int shiftedFirstColumn = IntMath.previousIndex(firstColumn, size);
                        int shiftedSecondColumn = IntMath.previousIndex(secondColumn, size);
                        int firstCell = IntMath.multiplyAdd(firstRow, shiftedFirstColumn, size);
                        int secondCell = IntMath.multiplyAdd(secondRow, shiftedSecondColumn, size);
                        output[pos] = table[firstCell];
                        output[nextPos] = table[secondCell];
                    }
                }
            }
        }
        return new String(output);
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
