/*
 * Runnable form of a successful batch result. When run, it passes the server response to
 * onResponse on the callback held by responseCallback's batch.
 */
package com.dralatec.traceback.internal;

import com.dralatec.traceback.SafeRunnable;

final class BatchSentTask extends SafeRunnable {

    private BatchResponseCallback responseCallback;
    private ServerResponse response;

    BatchSentTask(BatchResponseCallback responseCallback, ServerResponse response) {
        this.responseCallback = responseCallback;
        this.response = response;
    }

    @Override
    public void safeRun() {
        responseCallback.batch.callback.onResponse(response);
    }
}
