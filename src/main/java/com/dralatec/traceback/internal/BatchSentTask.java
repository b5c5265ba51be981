package com.dralatec.traceback.internal;

import com.dralatec.traceback.SafeRunnable;

final class BatchSentTask extends SafeRunnable {

    private BatchResponseCallback parent;
    private EventMessage response;

    BatchSentTask(BatchResponseCallback p, EventMessage r) {
        parent = p;
        response = r;
    }

    @Override
    public void safeRun() {
        parent.outer.callback.onResponse(response);
    }
}
