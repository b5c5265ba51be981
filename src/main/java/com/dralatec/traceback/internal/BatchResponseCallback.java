/*
 * Handles the server's answer to an uploaded batch. A 2xx status removes each sent record from the
 * trace store and queues BatchSentTask. A 403 notifies each registered AccessDeniedListener on the
 * main thread and then, like any other non-2xx status, queues BatchRejectedTask. Transport
 * failures go to BatchFailureTask.
 */
package com.dralatec.traceback.internal;

import com.dralatec.traceback.LogUtils;

final class BatchResponseCallback implements ResponseCallback {

    // 문자열 복호화에 쓰이는 값
    private static long mask = -508221189587838168L;

    final BatchEventListener batch;

    BatchResponseCallback(BatchEventListener batch) {
        this.batch = batch;
    }

    @Override
    public void onResponse(final ServerResponse response) {
        final int status = response.getStatusLine().getStatusCode();
        final String phrase = response.getStatusLine().getStatusMessage();
        boolean success = false;
        // Only 200 to 299 counts as success; for example, 204 passes, while 304 falls to the
        // generic branch and is reported as rejected.
        if (status >= 200 && status <= 299) {
            String TAG_BATCH = decode("\0\0\0\0", '\ub5f0', "", "\0\0\0\0", 0).intern();
            String MSG_BATCH = decode("\0\0\0\0", '\0', "", "\0\0\0\0", 94713622).intern();
            LogUtils.LogDebug(TAG_BATCH, MSG_BATCH, batch.events);
            success = true;
        } else if (status == 403) { // 403: 등록된 리스너들에게 알린다
            // Locks the uploader, the monitor its synchronized addListener also uses, so the list
            // cannot change while it is iterated.
            synchronized (batch.dispatcher) {
                for (final AccessDeniedListener listener : batch.dispatcher.sessionListeners) {
                    MainThreadRunner.runOnMainThread(new AccessDeniedTask(this, listener));
                }
            }
        } else {
            String TAG_BATCH = decode("\0\0\0\0", '\ub5f0', "", "\0\0\0\0", 0).intern();
            String MSG_BATCH = decode("\0\0\0\0", '\0', "", "\0\0\0\0", 1558210770).intern();
            String MSG_SEPARATOR = decode("\0\0\0\0", '\u67ab', "", "\0\0\0\0", -1609287395).intern();
            LogUtils.LogDebug(TAG_BATCH, MSG_BATCH + status + MSG_SEPARATOR + phrase);
        }

        // 성공하면 전송한 레코드를 저장소에 반영
        if (success) {
            for (KeyedRecord record : batch.records) {
                batch.dispatcher.traceStore.removeTrace(record.getSource());
            }

            MainThreadRunner.runOnMainThread(new BatchSentTask(this, response));
        } else {
            MainThreadRunner.runOnMainThread(new BatchRejectedTask(this, response, status, phrase));
        }
    }

    @Override
    public void onFailure(final ServerResponse response, final String error) {
        MainThreadRunner.runOnMainThread(new BatchFailureTask(this, response, error));
    }

    /**
     * Same char-mixing routine as BatchRejectedTask.decode, but with this class's mask.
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
