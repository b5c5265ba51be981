package com.dralatec.traceback.internal;

import com.dralatec.traceback.SafeRunnable;

final class AccessDeniedTask extends SafeRunnable {

    private BatchResponseCallback parent;
    private SessionListener listener;

    AccessDeniedTask(BatchResponseCallback p, SessionListener l) {
        parent = p;
        listener = l;
    }

    @Override
    public void safeRun() {
        listener.onAccessDenied();
    }
}
