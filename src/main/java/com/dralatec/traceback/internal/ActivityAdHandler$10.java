package com.dralatec.traceback.internal;

import android.app.Activity;

import com.dralatec.traceback.SafeRunnable;

final class ActivityAdHandler$10 extends SafeRunnable {
    private Activity val$activity;
    private ActivityAdHandler outer;

    ActivityAdHandler$10(ActivityAdHandler handler, Activity val$activity) {
        this.outer = handler;
        this.val$activity = val$activity;
    }

    @Override
    public final void safeRun() {
        if (ActivityAdHandler.access$7900(this.outer, this.val$activity)) {
            ActivityAdHandler.access$8000(this.outer).onActivityPaused(val$activity);
        }
    }
}
