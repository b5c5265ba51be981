/*
 * Runs subclass work through safeRun inside a catch-all, so any Throwable it throws, checked or
 * not, goes to onThrowableCaught instead of escaping run. The default handler reports the failure
 * with the concrete class name appended, once through LogDispatcher.logError and twice through
 * LogUtils.LogError. A Throwable raised by the handler itself is discarded. The log strings are
 * rebuilt at call time by decodeString.
 */
package com.dralatec.traceback;

import com.dralatec.traceback.internal.LogDispatcher;

public abstract class SafeRunnable implements Runnable {

    private static int cursor;
    private static int state = 1;
    private static char[] table = {};

    /**
     * Final, so subclasses can only supply safeRun and cannot bypass the catch block around it.
     */
    @Override
    public final void run() {
        state = (cursor + 9) % 128;
        try {
            if (state % 2 != 0) {
                safeRun();
            } else {
                safeRun();
                ((SafeRunnable) null).hashCode();
            }
        } catch (Throwable e) {
            // The handler has its own try so that an exception thrown while reporting, for example
            // from an overriding onThrowableCaught, does not escape run.
            try {
                onThrowableCaught(e);
            } catch (Throwable t) {
            }
            return;
        }
        state = (cursor + 21) % 128;
        if (state % 2 == 0) {
            int crash = 6 / 0;
        }
    }

    /**
     * Public and overridable, so subclasses can replace the reporting. The default sends the
     * throwable with the runtime class name to LogDispatcher, then logs the class name and the
     * throwable in separate LogUtils calls.
     */
    public void onThrowableCaught(Throwable t) {
        LogDispatcher.logError(decodeString(true, "", new int[4]).intern(), decodeString(false, "", new int[4]).intern() + getClass().getName(), decodeString(false, "", new int[4]).intern() + getClass().getName() + decodeString(false, "", new int[4]).intern(), t);
        LogUtils.LogError(decodeString(true, "", new int[4]).intern(), decodeString(false, "", new int[4]).intern() + getClass().getName());
        LogUtils.LogError(decodeString(true, "", new int[4]).intern(), decodeString(true, "", new int[4]).intern(), t);
        state = (cursor + 97) % 128;
        if (state % 2 == 0) {
            int length = ((Object[]) null).length;
        }
    }

    // Decodes a string from the table: config holds offset, length, subtracted amount and rotation.
    private static String decodeString(boolean reverseOrder, String text, int[] config) {
        try {
            byte[] array = null;
            cursor = (state + 105) % 128;
            if (text != null) {
                state = (cursor + 3) % 128;
                array = new byte[text.length()];
            }
            int idx = 0;
            int off = config[idx++];
            int len = config[idx++];
            int non_executable = config[idx++];
            int rot = config[idx++];

            char[] buf = new char[len];
            System.arraycopy(table, off, buf, 0, len);
            if (array != null) {
                char[] uu = new char[len];
                char last = 0;
                for (int i = 0; i < len; i++) {
                    if (array[i] != 1) {
                        // Each output char is twice the table char minus the previous output char,
                        // plus one where the flag byte is 1, so decoding runs left to right and
                        // depends on earlier results: buf {5, 8} with flags 0 gives 10, then 16 -
                        // 10 = 6.
                        uu[i] = (char) ((buf[i] << 1) - last);
                    } else {
                        state = (cursor + 37) % 128;
                        uu[i] = (char) ((buf[i] << 1) + 1 - last);
                    }
                    last = uu[i];
                }
                buf = uu;
            }
            if (rot > 0) {
                char[] uu = new char[len];
                System.arraycopy(buf, 0, uu, 0, len);
                // These two copies move the first rot chars to the end: with len 5 and rot 2,
                // "abcde" becomes "cdeab". rot must not exceed len.
                System.arraycopy(uu, 0, buf, len - rot, rot);
                System.arraycopy(uu, rot, buf, 0, len - rot);
            }
            if (reverseOrder) {
                char[] uu = new char[len];
                cursor = (state + 7) % 128;
                for (int i = 0; i < len; i++) {
                    uu[i] = buf[len - i - 1];
                }
                buf = uu;
            }
            if (non_executable > 0) {
                for (int i = 0; i < len; i++) {
                    // Subtracts config[2], the same value tested above, from every char after
                    // rotation and reversal.
                    buf[i] -= config[2];
                }
            }
            return new String(buf);
        } catch (Throwable t) {
            // Any failure, such as an index outside table, is rethrown with its original type
            // rather than wrapped.
            throw sneakyThrow(t);
        }
    }

    /**
     * May throw checked exceptions; run catches them together with errors and runtime exceptions.
     */
    public abstract void safeRun() throws Exception;

    // Rethrows any throwable, checked or not, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown unchanged without being
        // declared. The RuntimeException return type lets callers write throw sneakyThrow(t) to
        // end a code path.
        throw (T) thrown;
    }
}
