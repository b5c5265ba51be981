/*
 * Asks the uploader behind an EventDispatchListener for a non-immediate flush, so stored events go
 * out after the delay, or at once when a batch is full.
 */
package com.dralatec.traceback.internal;

import com.dralatec.traceback.SafeRunnable;

final class ScheduleFlushTask extends SafeRunnable {

    private EventDispatchListener listener;

    ScheduleFlushTask(EventDispatchListener listener) {
        this.listener = listener;
    }

    @Override
    public void safeRun() {
        EventUploader.rescheduleFlush(listener.dispatcher);
    }
}
