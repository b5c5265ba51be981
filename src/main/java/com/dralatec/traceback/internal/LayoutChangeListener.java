/*
 * Relays each layout change of a view to its ViewAdHandler.ViewWatcher so the watcher re-checks
 * that view, and logs anything the check throws instead of letting it escape the layout callback.
 * The two log texts are held encoded and turned back into text by decodeLayoutString, which works
 * on pairs of characters, splitting each into a row and column against the grid key and reading
 * the result from charTable.
 */
package com.dralatec.traceback.internal;

import android.view.View;

final class LayoutChangeListener implements View.OnLayoutChangeListener {
    private static char[] charTable = {};
    private static char key = 5;
    private static int cursorA = 1;
    private static int cursorB = 0;
    /**
     * Watcher that receives every layout change this listener sees.
     */
    private ViewAdHandler.ViewWatcher owner;

    LayoutChangeListener(ViewAdHandler.ViewWatcher watcher) {
        this.owner = watcher;
    }

    /**
     * Only the changed view is forwarded; the old and new bounds are ignored.
     */
    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int n = cursorA + 73;
        cursorB = n % 128;
        try {
            this.owner.check(v);
        } catch (Throwable t) {
            // Catching Throwable rather than Exception also keeps errors from propagating into the
            // framework's layout pass; the two decoded strings go to LogDispatcher with the
            // throwable.
            LogDispatcher.logThrowable(decodeLayoutString(new String(new char[21]), 21, (byte) 29).intern(), decodeLayoutString(new String(new char[23]), 23, (byte) 25).intern(), t, false);
            return;
        }
        int n2 = cursorA + 19;
        cursorB = n2 % 128;
        if (n2 % 2 != 0) {
            int length = ((Object[]) null).length;
        }
    }

    // Decodes an obfuscated string pairwise through a character grid
    private static String decodeLayoutString(String encoded, int length, byte shift) {
        char[] source = null;
        int n = cursorB + 71;
        cursorA = n % 128;
        if (encoded != null) {
            int n2 = cursorA + 61;
            cursorB = n2 % 128;
            source = encoded.toCharArray();
            if (n2 % 2 != 0) {
                int unused = 82 / 0;
            }
        }
        // charTable is the grid of output characters, and the grid key sets how many columns each
        // row has.
        char[] table = charTable;
        char gridKey = LayoutChangeListener.key;
        // The output has exactly length chars, one per input char consumed.
        char[] result = new char[length];
        if (length % 2 != 0) {
            int n3 = cursorB + 115;
            cursorA = n3 % 128;
            if (n3 % 2 == 0) {
                length += 88;
                result[length] = (char) (source[length] << shift);
            } else {
                // An odd length decodes its final char alone by subtracting shift, and the
                // shortened length leaves an even count for the pair loop.
                --length;
                result[length] = (char) (source[length] - shift);
            }
        }
        // Walks the input two chars at a time, writing each decoded pair to the same two
        // positions.
        if (length > 1) {
            int pos = 0;
            while (pos < length) {
                char first = source[pos];
                int next = pos + 1;
                char second = source[next];
                // Identical chars cannot be placed as two cells of one grid pair, so in this
                // branch both are decoded by subtracting shift.
                if (first == second) {
                    int n4 = cursorB + 11;
                    cursorA = n4 % 128;
                    if (n4 % 2 != 0) {
                        result[pos] = (char) (first - shift);
                        result[next] = (char) (second - shift);
                    } else {
                        result[pos] = (char) (first * shift);
                        result[pos << 0] = (char) (second >> shift);
                    }
                    cursorB = (cursorA + 5) % 128;
                } else {
                    // Splits each char into a row and a column against the grid key, through
                    // IntMath.divide and IntMath.remainder.
                    int firstRow = IntMath.divide(first, gridKey);
                    int firstColumn = IntMath.remainder(first, gridKey);
                    int secondRow = IntMath.divide(second, gridKey);
                    int secondColumn = IntMath.remainder(second, gridKey);
                    if (firstColumn != secondColumn) {
                        if (firstRow == secondRow) {
                            // Pairs in one row take the previous column of each, keeping their
                            // rows.
                            int firstNextColumn = IntMath.previousIndex(firstColumn, gridKey);
                            int secondNextColumn = IntMath.previousIndex(secondColumn, gridKey);
                            int firstCell = IntMath.multiplyAdd(firstRow, firstNextColumn, gridKey);
                            int secondCell = IntMath.multiplyAdd(secondRow, secondNextColumn, gridKey);
                            result[pos] = table[firstCell];
                            result[next] = table[secondCell];
                        } else {
                            // Pairs differing in both row and column swap columns, each char
                            // keeping its own row.
                            int firstCell = IntMath.multiplyAdd(firstRow, secondColumn, gridKey);
                            int secondCell = IntMath.multiplyAdd(secondRow, firstColumn, gridKey);
                            result[pos] = table[firstCell];
                            result[next] = table[secondCell];
                        }
                    } else {
                        // Pairs sharing a column take the previous row of each, keeping their
                        // columns.
                        int firstNextRow = IntMath.previousIndex(firstRow, gridKey);
                        int secondNextRow = IntMath.previousIndex(secondRow, gridKey);
                        int firstCell = IntMath.multiplyAdd(firstNextRow, firstColumn, gridKey);
                        int secondCell = IntMath.multiplyAdd(secondNextRow, secondColumn, gridKey);
                        result[pos] = table[firstCell];
                        result[next] = table[secondCell];
                    }
                }
                pos += 2;
                cursorA = (cursorB + 81) % 128;
            }
        }
        String decoded = new String(result);
        cursorB = (cursorA + 29) % 128;

        return decoded;
    }
}
