/*
 * Delivers a failed batch result to the batch's own callback when the queued task runs, passing
 * the server response and the error text.
 */
package com.dralatec.traceback.internal;

import com.dralatec.traceback.SafeRunnable;

final class BatchFailureTask extends SafeRunnable {

    private BatchResponseCallback responseCallback;
    private ServerResponse response;
    private String error;

    BatchFailureTask(BatchResponseCallback responseCallback, ServerResponse response, String error) {
        this.responseCallback = responseCallback;
        this.response = response;
        this.error = error;
    }

    @Override
    public void safeRun() {
        // The callback is reached through responseCallback.batch, so the batch and its callback
        // must be set by the time this runs.
        responseCallback.batch.callback.onFailure(response, error);
    }
}
