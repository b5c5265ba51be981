/*
 * Passes each touch event to two View.OnTouchListeners. The second listener runs first and is used
 * only for its side effects: its return value is dropped, and any Exception it throws is logged
 * through LogDispatcher. The first listener then runs if present, and its result becomes the
 * return value. With no first listener the touch is reported as not handled. A private decoder
 * builds the log tag and message from slices of a static character table.
 */
package com.dralatec.traceback.internal;

import android.view.MotionEvent;
import android.view.View;

public final class DualTouchListener implements View.OnTouchListener {
    // Obfuscation counters; their parity selects between equivalent and trapping branches.
    private static int cursor = 1;
    private static int seed;
    /**
     * Source of the slices decodeString copies; params give the offset and length within it.
     */
    private static char[] table = {};
    /**
     * Optional; when present, its result is what onTouch returns.
     */
    private View.OnTouchListener first;
    /**
     * Called on every touch without a null check; a NullPointerException from a null value is
     * caught and logged.
     */
    private View.OnTouchListener second;

    public DualTouchListener(View.OnTouchListener first, View.OnTouchListener second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        int step = seed + 7;
        cursor = step % 128;
        boolean firstMissing = false;
        try {
            if (step % 2 == 0) {
                this.second.onTouch(v, event);
                ((DualTouchListener) null).superHashCode();
            } else {
                this.second.onTouch(v, event);
            }
        } catch (Exception e) {
            // Both arrays are freshly zeroed, so offset, length, shift and rotation are all zero
            // for these two decodes.
            LogDispatcher.logThrowable(decodeString(true, "", new int[4]).intern(), decodeString(false, "", new int[4]).intern(), e, false);
        }
        if (this.first == null) {
            firstMissing = true;
        }
        // With no first listener the touch is reported as not consumed, even though the second
        // listener has already seen it.
        if (firstMissing) {
            return false;
        }
        int next = seed + 89;
        cursor = next % 128;
        boolean handled = this.first.onTouch(v, event);
        int last = cursor + 47;
        seed = last % 128;
        if (last % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        return handled;
    }

    // Decodes a string from a slice of the character table, driven by per-character flags.
    private static String decodeString(boolean reverse, String input, int[] params) {
        try {
            byte[] flags = input != null ? new byte[input.length()] : null;
            int start = 0;
            // params holds, in order, the table offset, the slice length, a shift subtracted from
            // each char, and a left rotation count.
            int offset = params[0];
            int length = params[1];
            int delta = params[2];
            int rotation = params[3];
            char[] source = table;
            char[] chunk = new char[length];
            System.arraycopy(source, offset, chunk, 0, length);
            char[] decoded;
            // With a null input the copied slice is used unchanged; otherwise input must be at
            // least length chars long, or flags[index] runs past the end.
            if (flags == null) {
                decoded = chunk;
            } else {
                int step = seed + 39;
                cursor = step % 128;
                decoded = new char[length];
                char previous = '\0';
                for (int index = 0; index < length; index++) {
                    if (flags[index] == 1) {
                        int inner = cursor + 19;
                        seed = inner % 128;
                        if (inner % 2 == 0) {
                            decoded[index] = (char) ((chunk[index] << 1) + 1 - previous);
                        } else {
                            decoded[index] = (char) ((chunk[index] / 0 << 0) * previous);
                        }
                    } else {
                        // New byte arrays are all zero, so every char takes this path, doubling
                        // the table char and subtracting the previous decoded one: a slice {5, 7}
                        // gives 10, then 14 - 10 = 4.
                        decoded[index] = (char) ((chunk[index] << 1) - previous);
                    }
                    previous = decoded[index];
                }
            }
            // Rotates left by rotation places, which must not exceed length: "abcde" with rotation
            // 2 becomes "cdeab".
            if (rotation > 0) {
                char[] copy = new char[length];
                System.arraycopy(decoded, 0, copy, 0, length);
                int split = length - rotation;
                System.arraycopy(copy, 0, decoded, split, rotation);
                System.arraycopy(copy, rotation, decoded, 0, split);
            }
            char[] result;
            // When reverse is set, the order is flipped after the rotation, so the two steps do
            // not commute.
            if (reverse) {
                result = new char[length];
                for (int index = 0; index < length; index++) {
                    result[index] = decoded[length - index - 1];
                }
            } else {
                result = decoded;
            }
            // Subtracts the shift from each char starting at start; when start is 1, the first
            // char keeps its value.
            if (delta > 0) {
                int step = seed + 33;
                cursor = step % 128;
                if (step % 2 == 0) {
                    start = 1;
                }
                for (int index = start; index < length; index++) {
                    result[index] -= params[2];
                }
            }
            String decodedString = new String(result);
            int last = seed + 93;
            cursor = last % 128;
            return decodedString;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Returns Object's hash code through super.
     */
    private int superHashCode() {
        return super.hashCode();
    }
}
