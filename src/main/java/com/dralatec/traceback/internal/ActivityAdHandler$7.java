package com.dralatec.traceback.internal;

import android.app.Activity;
import android.os.Bundle;

import com.dralatec.traceback.SafeRunnable;

final class ActivityAdHandler$7 extends SafeRunnable {
    private Activity val$activity;
    private Bundle val$outState;
    private ActivityAdHandler outer;

    ActivityAdHandler$7(ActivityAdHandler handler, Activity val$activity, Bundle val$outState) {
        this.outer = handler;
        this.val$activity = val$activity;
        this.val$outState = val$outState;
    }

    @Override
    public final void safeRun() {
        if (ActivityAdHandler.access$7900(this.outer, this.val$activity)) {
            ActivityAdHandler.access$8000(this.outer).onActivitySaveInstanceState(this.val$activity, this.val$outState);
            if (this.val$outState != null) {
                this.val$outState.putBoolean(ActivityAdHandler.access$7100(), ActivityAdHandler.access$7400(this.outer));
            }

            ActivityAdHandler.access$7300(this.outer, true);
        }
    }
}
