package com.dralatec.traceback.internal;

import android.app.Activity;

import com.dralatec.traceback.SafeRunnable;

final class ActivityAdHandler$8 extends SafeRunnable {
    private Activity val$activity;
    private ActivityAdHandler outer;

    ActivityAdHandler$8(ActivityAdHandler handler, Activity val$activity) {
        this.outer = handler;
        this.val$activity = val$activity;
    }

    @Override
    public final void safeRun() {
        if (ActivityAdHandler.access$7900(this.outer, this.val$activity)) {
            ActivityAdHandler.access$8000(this.outer).onActivityDestroyed(this.val$activity);
            if (ActivityAdHandler.access$7500(this.outer) && ActivityAdHandler.access$7400(this.outer) && this.val$activity.isFinishing()) {
                this.outer.handleActivityFinished(this.val$activity);
            }
        }
    }
}
