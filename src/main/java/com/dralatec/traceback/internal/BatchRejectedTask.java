/*
 * Main-thread task that reports a non-2xx batch response to the ResponseCallback held by the batch
 * listener, passing the response and one message built from the status code and reason phrase.
 */
package com.dralatec.traceback.internal;

import com.dralatec.traceback.SafeRunnable;

final class BatchRejectedTask extends SafeRunnable {

    // 문자열 복호화에 쓰이는 값
    private static long mask = 2020678241713830159L;

    private int status;
    private String message;
    private BatchResponseCallback responseCallback;
    private ServerResponse response;

    BatchRejectedTask(BatchResponseCallback responseCallback, ServerResponse response, int status, String message) {
        this.responseCallback = responseCallback;
        this.response = response;
        this.status = status;
        this.message = message;
    }

    @Override
    public void safeRun() {
        String MSG_SEPARATOR = decode("\0\0\0\0", '\ubf21', "", "\0\0\0\0", -914571496).intern();
        responseCallback.batch.callback.onFailure(response, decode("\0\0\0\0", '\0', "", "\0\0\0\0", 125252952).intern() + status + MSG_SEPARATOR + message);
    }

    /**
     * Clones key and seed, XORs shift into the first key char and adds offset to the third seed
     * char. Then for each data char, ArrayMixer.mix updates both arrays, and the char is XORed
     * with state slot (i+3)%4 and mask, keeping the low 16 bits. The key therefore needs at least
     * four chars and the seed at least three. An empty data string gives an empty result.
     */
    private static String decode(String seed, char shift, String data, String key, int offset) {
        char[] keyChars = key != null ? key.toCharArray() : null;
        char[] dataChars = data != null ? data.toCharArray() : null;
        char[] seedChars = seed != null ? seed.toCharArray() : null;
        char[] state = keyChars.clone();
        char[] counter = seedChars.clone();
        state[0] = (char) (shift ^ state[0]);
        counter[2] += (char) offset;
        int length = dataChars.length;
        char[] out = new char[length];
        for (int i = 0; i < length; i++) {
            ArrayMixer.mix(state, counter, i);
            out[i] = (char) (int) (dataChars[i] ^ state[(i + 3) % 4] ^ mask);
        }
        return new String(out);
    }
}
