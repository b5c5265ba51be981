package com.dralatec.traceback.internal;

import com.dralatec.traceback.SafeRunnable;

final class ScheduleFlushTask extends SafeRunnable {

    private EventDispatchListener owner;

    ScheduleFlushTask(EventDispatchListener e) {
        owner = e;
    }

    @Override
    public void safeRun() {
        EventDispatcher2.rescheduleFlush(owner.outer);
    }
}
