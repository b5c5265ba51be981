/*
 * Makes the first attribution attempt, posted by AdjustTracker.start on the main looper. If Adjust
 * already has an attribution, it queues an AttributionTask on the main thread and clears the
 * owner's handler and retryTask. Otherwise, while retryPending is true, it hands off to the
 * owner's retryTask after 5000 ms. Throwables are swallowed, so a failed attempt ends quietly.
 */
package com.dralatec.traceback.internal;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.dralatec.traceback.SafeRunnable;

final class DeferredAttributionTask extends SafeRunnable {
    @Override
    public final void safeRun() {
        try {
            AdjustAttribution attribution = Adjust.getDefaultInstance().getAttribution();
            if (attribution != null) {
                if (attribution != null) {
                    MainThreadRunner.runOnMainThread(new AttributionTask(owner,callback, attribution));
                }
                owner.handler = null;
                owner.retryTask = null;
            } else {
                synchronized (AdjustTracker.class) {
                    if (owner.retryPending) {
                        owner.handler.postDelayed(owner.retryTask, 5000);
                    }
                }
            }
        } catch (Throwable th) {}
    }

    DeferredAttributionTask(final AdjustTracker owner, final AttributionCallback callback) {
        super();
        this.owner = owner;
        this.callback = callback;
    }

    private AdjustTracker owner;

    private AttributionCallback callback;
}
