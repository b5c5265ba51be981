/*
 * Joins two click listeners into one. Each click goes to the second listener first, and any
 * Exception it throws is caught and logged through LogDispatcher. The first listener then runs if
 * one was given, so it still runs after the second one fails, and its own failures are not caught.
 * decodeChars builds the log texts from the static decodeTable, and static flags pick one of its
 * three index orders.
 */
package com.dralatec.traceback.internal;

import android.view.View;

public final class DualClickListener implements View.OnClickListener {
    private static int slotCursorA = 1;
    private static int slotCursorB = 0;
    /**
     * useForwardOrder and reverseFlag select the decodeChars branch; with reverseFlag true, as
     * initialised, the branch sized by secretKey is taken.
     */
    private static boolean useForwardOrder = true;
    /**
     * Subtracted from each decodeTable entry that decodeChars reads.
     */
    private static int shiftKey = 0x3f;
    private static boolean reverseFlag = true;
    private static char[] decodeTable = {};
    private View.OnClickListener firstListener;
    private View.OnClickListener secondListener;

    /**
     * Either listener may be null: a null first listener is skipped, while a null second one
     * throws a NullPointerException in onClick that is caught and logged.
     */
    public DualClickListener(View.OnClickListener first, View.OnClickListener second) {
        this.firstListener = first;
        this.secondListener = second;
    }

    @Override
    public final void onClick(View view) {
        slotCursorA = (slotCursorB + 43) % 128;
        try {
            secondListener.onClick(view);
        } catch (Exception exc) {
            LogDispatcher.logThrowable(decodeChars(127, null, null, "").intern(),
                    decodeChars(127, null, null, "").intern(), exc, false);
        }
        if (this.firstListener != null) {
            slotCursorA = (slotCursorB + 71) % 128;
            firstListener.onClick(view);
        }
    }

    /**
     * Each branch walks its source from the end and maps each value to decodeTable[value plus or
     * minus shift] minus shiftKey, so the output is in reverse source order. For example, with
     * shiftKey 63 a table entry of 160 gives char 97.
     */
    private static String decodeChars(int shift, String encodedStr, int[] indices, String secretKey) {
        try {
            byte[] keyBytes = secretKey != null ? new byte[secretKey.length()] : null;
            char[] charData = null;
            if (encodedStr != null) {
                slotCursorB = (slotCursorA + 27) % 128;
                charData = encodedStr.toCharArray();
            }
            char[] decodedChars = decodeTable;
            int localKey = DualClickListener.shiftKey;
            boolean oBoo = reverseFlag;

            if (oBoo) {
                slotCursorA = (slotCursorB + 83) % 128;
                int dataLength = keyBytes.length;
                char[] finalDecoded = new char[dataLength];
                for (int index = 0; index < dataLength; ++index) {
                    char decodedChar = (char) (decodedChars[keyBytes[dataLength - 1 - index] + shift] - localKey);
                    finalDecoded[index] = decodedChar;
                }
                return new String(finalDecoded);
            } else if (!useForwardOrder) {
                int dataLength = indices.length;
                char[] finalDecoded = new char[dataLength];
                for (int index = 0; index < dataLength; index++) {
                    char decodedChar = (char) (decodedChars[indices[dataLength - 1 - index] - shift] - localKey);
                    finalDecoded[index] = decodedChar;
                }
                return new String(finalDecoded);
            } else {
                int dataLength = charData.length;
                char[] finalDecoded = new char[dataLength];
                for (int index = 0; index < dataLength; ) {
                    slotCursorA = (slotCursorB + 39) % 128;
                    if (slotCursorA % 2 == 0) {
                        finalDecoded[index] = (char) (decodedChars[charData[0 * dataLength * index] >> shift] * localKey);
                        index += 18;
                    } else {
                        char decodedChar = (char) (decodedChars[charData[dataLength - 1 - index] - shift] - localKey);
                        finalDecoded[index] = decodedChar;
                        index++;
                    }
                }
                return new String(finalDecoded);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
