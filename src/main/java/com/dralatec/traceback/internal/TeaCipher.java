/*
 * Runs a 16-round Feistel cipher over a 64-bit block carried as four 16-bit chars, using an
 * 18-word key array and four lookup tables from TeaTables.instance. Decryption reuses the same
 * rounds with the key array reversed, then reverses it back for the caller.
 */
package com.dralatec.traceback.internal;

public final class TeaCipher {

    private static int roundFunction(int input) {
        // Uses each byte of the input, from the highest down, to index one of the four tables, so
        // every index lies from 0 to 255.
        return ((TeaTables.instance.sBoxes[0][input >>> 24] +
                TeaTables.instance.sBoxes[1][(input >>> 16) & 0xFF]) ^
                        TeaTables.instance.sBoxes[2][(input >>> 8) & 0xFF]) +
                TeaTables.instance.sBoxes[3][input & 0xFF];
    }

    public static int[] teaBlock(char[] chunk, int[] keyBlock, boolean forward) {
        int left = (chunk[0] << 16) + chunk[1];
        int right = (chunk[2] << 16) + chunk[3];

        if (!forward) {
            reverseArray(keyBlock);
        }

        for (int i = 0, temp; i < 16; i++) {
            temp = left ^ keyBlock[i];
            left = right ^ roundFunction(temp);
            right = temp;
        }
        left ^= keyBlock[16];
        right ^= keyBlock[17];

        // Swapping the halves undoes the swap made by the last round.
        int tmpL = right;
        int tmpR = left;

        chunk[0] = (char) (tmpL >>> 16);
        chunk[1] = (char) tmpL;
        chunk[2] = (char) (tmpR >>> 16);
        chunk[3] = (char) tmpR;

        if (!forward) {
            reverseArray(keyBlock);
        }

        return new int[]{ tmpL, tmpR };
    }

    private static void reverseArray(int[] mArray) {
        for (int i = 0, tmp; i < mArray.length / 2; i++) {
            tmp = mArray[i];
            mArray[i] = mArray[mArray.length - i - 1];
            mArray[mArray.length - i - 1] = tmp;
        }
    }
}
