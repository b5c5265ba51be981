/*
 * Reports a send that produced no usable response to the caller's ResponseCallback, and runs on
 * the main thread through MainThreadRunner. It turns the response into a status code, using -1
 * when there is none. It then calls onFailure with the response and a message made of a decoded
 * prefix followed by that code.
 */
package com.dralatec.traceback.internal;

import com.dralatec.traceback.SafeRunnable;

final class FailureRunnable extends SafeRunnable {
    private static int sequence = 1;
    private static int lastSequence;
    private static long key = -3639026050147862862L;
    private SendTask sendTask;
    private ServerResponse result;
    private ResponseCallback callback;

    FailureRunnable(SendTask sendTask, ServerResponse result, ResponseCallback callback) {
        super();
        this.sendTask = sendTask;
        this.result = result;
        this.callback = callback;
    }

    @Override
    public final void safeRun() throws Exception {
        // SendTask builds this runnable only when the producer returned null. From there the code
        // is always -1 and onFailure gets a null response.
        int code;
        if (this.result != null) {
            int step = lastSequence + 49;
            sequence = step % 128;
            int parity = step % 2;
            code = this.result.getStatusLine().getStatusCode();
        }
        else {
            code = -1;
            int step = sequence + 35;
            lastSequence = step % 128;
            int parity = step % 2;
        }

        // For example, a missing response gives the decoded prefix followed by "-1".
        this.callback.onFailure(this.result,
                new StringBuilder()
                .append(FailureRunnable.decode("\0\0\0\0").intern()).append(code).toString());
        int endStep = lastSequence + 15;
        sequence = endStep % 128;
        if (endStep % 2 == 0) {
            int crash = 98 / 0;
        }
    }

    // Decodes an embedded string; the first four chars only seed the xor.
    private static String decode(String text) {
        // The chars first pass through ArrayTransform.transform with the key. From index 4 onward,
        // in the step that advances by one, each char is xored with one of the first four (i % 4)
        // and with (i - 4) * key. For example, i = 5 uses out[1] and 1 * key. The first four chars
        // are then left out of the result.
        char[] chars = null;
        if (text != null) {
            chars = text.toCharArray();
            int step = sequence + 97;
            lastSequence = step % 128;
            int parity = step % 2;
        }

        char[] out = ArrayTransform.transform(FailureRunnable.key, chars);
        int i = 4;
        while (i < out.length) {
            int step = lastSequence + 61;
            sequence = step % 128;
            if (step % 2 == 0) {
                out[i] = (char) (int) ((out[i] & out[i >> 2]) * (i * 3 ^ FailureRunnable.key));
                i += 125;
                continue;
            }
            out[i] = (char) (int) (out[i] ^ out[i % 4] ^ (i - 4) * FailureRunnable.key);
            i++;
        }

        return new String(out, 4, out.length - 4);
    }
}
