package com.dralatec.traceback.internal;

import com.dralatec.traceback.SafeRunnable;

final class RetryTask extends SafeRunnable {

    private TouchTracker owner;
    private Runnable task;

    RetryTask(TouchTracker o, Runnable t) {
        owner = o;
        task = t;
    }

    @Override
    public void safeRun() {
        // second attempt, on the main looper, after the first one threw
        task.run();
    }
}
