/*
 * Holds a response and a callback, and when run passes the response to the callback's onResponse.
 * Being a SafeRunnable, it can be queued to deliver the response later.
 */
package com.dralatec.traceback.internal;

import com.dralatec.traceback.SafeRunnable;

final class SuccessRunnable extends SafeRunnable {
    private SendTask sendTask;
    private ResponseCallback callback;
    private ServerResponse message;

    SuccessRunnable(SendTask sendTask, ResponseCallback callback, ServerResponse message) {
        super();
        this.sendTask = sendTask;
        this.callback = callback;
        this.message = message;
    }

    @Override
    public final void safeRun() {
        // each onResponse checks the status code itself
        this.callback.onResponse(this.message);
    }
}
