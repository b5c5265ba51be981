package com.dralatec.traceback.internal;

import android.app.Activity;

import com.dralatec.traceback.SafeRunnable;

final class ActivityAdHandler$2 extends SafeRunnable {
    private Activity val$activity;
    private ActivityAdHandler outer;

    ActivityAdHandler$2(ActivityAdHandler handler, Activity val$activity) {
        this.outer = handler;
        this.val$activity = val$activity;
    }

    @Override
    public final void safeRun() {
        if (ActivityAdHandler.access$7900(this.outer, this.val$activity)) {
            ActivityAdHandler.access$8000(this.outer).onActivityResumed(this.val$activity);
            ActivityAdHandler.access$7300(this.outer, false);
            ActivityAdHandler.access$7700(this.outer, true);
            if ((!ActivityAdHandler.access$7400(this.outer) || ActivityAdHandler.access$7200(this.outer)) && !this.val$activity.isFinishing()) {
                this.outer.handleActivityDisplayed(this.val$activity, ActivityAdHandler.access$8100(this.val$activity));
            }
            ActivityAdHandler.access$7000(this.outer, false);
        }
    }
}
