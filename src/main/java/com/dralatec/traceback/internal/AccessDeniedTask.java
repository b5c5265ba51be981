/*
 * SafeRunnable that, when run, tells its AccessDeniedListener that access was denied, so the
 * notice can be scheduled like other SDK tasks. The listener must be non-null by the time the task
 * runs.
 */
package com.dralatec.traceback.internal;

import com.dralatec.traceback.SafeRunnable;

final class AccessDeniedTask extends SafeRunnable {

    private BatchResponseCallback responseCallback;
    private AccessDeniedListener listener;

    AccessDeniedTask(BatchResponseCallback responseCallback, AccessDeniedListener listener) {
        this.responseCallback = responseCallback;
        this.listener = listener;
    }

    @Override
    public void safeRun() {
        listener.onAccessDenied();
    }
}
