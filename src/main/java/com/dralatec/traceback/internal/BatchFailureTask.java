package com.dralatec.traceback.internal;

import com.dralatec.traceback.SafeRunnable;

final class BatchFailureTask extends SafeRunnable {

    private BatchResponseCallback parent;
    private EventMessage response;
    private String error;

    BatchFailureTask(BatchResponseCallback p, EventMessage r, String e) {
        parent = p;
        response = r;
        error = e;
    }

    @Override
    public void safeRun() {
        parent.outer.callback.onFailure(response, error);
    }
}
