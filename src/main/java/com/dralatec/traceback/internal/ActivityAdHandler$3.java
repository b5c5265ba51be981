package com.dralatec.traceback.internal;

import android.app.Activity;

import com.dralatec.traceback.SafeRunnable;

final class ActivityAdHandler$3 extends SafeRunnable {
    private Activity val$activity;
    private ActivityAdHandler outer;

    ActivityAdHandler$3(ActivityAdHandler handler, Activity val$activity) {
        this.outer = handler;
        this.val$activity = val$activity;
    }

    @Override
    public final void safeRun() {
        if (ActivityAdHandler.access$7900(this.outer, this.val$activity)) {
            ActivityAdHandler.access$8000(this.outer).onActivityStarted(this.val$activity);
        }
    }
}
