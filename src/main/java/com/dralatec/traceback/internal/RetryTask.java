package com.dralatec.traceback.internal;

import com.dralatec.traceback.SafeRunnable;

/**
 * Wraps a task so that it can be run once more as a SafeRunnable.
 */
final class RetryTask extends SafeRunnable {

    private TouchTracker touchTracker;
    private Runnable task;

    RetryTask(TouchTracker touchTracker, Runnable task) {
        this.touchTracker = touchTracker;
        this.task = task;
    }

    @Override
    public void safeRun() {
        // second attempt, on the main looper, after the first one threw
        task.run();
    }
}
