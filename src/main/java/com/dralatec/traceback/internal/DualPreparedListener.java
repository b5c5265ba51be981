/*
 * Fans one MediaPlayer prepared callback out to two listeners. The first listener is optional and
 * is called only when non-null. The second is called after it, and any Exception it throws is
 * logged through LogDispatcher rather than passed on. Exceptions from the first listener are not
 * caught, so they reach the caller and the second listener is skipped.
 */
package com.dralatec.traceback.internal;

import android.media.MediaPlayer;

public final class DualPreparedListener implements MediaPlayer.OnPreparedListener {
    /**
     * May be null; it is checked before every call.
     */
    private MediaPlayer.OnPreparedListener first;
    /**
     * Not null-checked; if it is null, the resulting NullPointerException is an Exception, so it
     * is caught and logged like any failure of this listener.
     */
    private MediaPlayer.OnPreparedListener second;

    public DualPreparedListener(MediaPlayer.OnPreparedListener first, MediaPlayer.OnPreparedListener second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        int step = seed + 43;
        cursor = step % 128;
        boolean callFirst;
        if (step % 2 != 0) {
            callFirst = this.first != null;
        } else {
            MediaPlayer.OnPreparedListener listener = this.first;
            ((DualPreparedListener) null).superHashCode();
            callFirst = listener != null;
        }
        // The first listener runs before the second, so the second sees any state the first has
        // changed.
        if (callFirst) {
            this.first.onPrepared(mp);
            int next = seed + 51;
            cursor = next % 128;
        }
        try {
            this.second.onPrepared(mp);
        } catch (Exception e) {
            LogDispatcher.logThrowable(decodeString("\0\0").intern(), decodeString("\0\0").intern(), e, false);
            // Returning here skips the counter update at the end.
            return;
        }
        int last = seed + 31;
        cursor = last % 128;
        if (last % 2 == 0) {
            int length = ((Object[]) null).length;
        }
    }

    // Unscrambles the input pairwise; the first decoded char holds the result length.
    private static String decodeString(String str) {
        Object value = str;
        if (str != null) {
            int step = cursor + 27;
            seed = step % 128;
            if (step % 2 != 0) {
                value = str.toCharArray();
                int trap = 27 / 0;
            } else {
                value = str.toCharArray();
            }
        }
        char[] chars = (char[]) value;
        char[] output = new char[chars.length];
        char[] pair = new char[2];
        // Consumes the input in pairs, so its length must be even.
        for (int i = 0; i < chars.length; i += 2) {
            pair[0] = chars[i];
            int next = i + 1;
            pair[1] = chars[next];
            // The keys are passed in a different order from those of the other classes that call
            // CharScrambler.
            CharScrambler.scramble(pair, keyB, keyC, keyD, keyA);
            output[i] = pair[0];
            output[next] = pair[1];
        }
        char length = output[0];
        String result = new String(output, 1, length);
        int step = seed + 59;
        cursor = step % 128;
        return result;
    }

    /**
     * Returns Object's hash code through super, so any hashCode override does not apply.
     */
    private int superHashCode() {
        return super.hashCode();
    }

    // Obfuscation counters; their parity selects between equivalent and trapping branches.
    private static int cursor = 1;
    /**
     * Scrambler keys, used only by decodeString.
     */
    private static char keyA = '\ud8bc';
    private static char keyB = '\u676b';
    private static char keyC = '\ua3e8';
    private static char keyD = '\u4969';
    private static int seed = 0;
}
