package com.dralatec.traceback.internal;

import android.app.Activity;
import android.os.Bundle;

import com.dralatec.traceback.SafeRunnable;

final class ActivityAdHandler$4 extends SafeRunnable {
    private Activity val$activity;
    private Bundle val$savedInstanceState;
    private ActivityAdHandler outer;

    ActivityAdHandler$4(ActivityAdHandler handler, Activity val$activity, Bundle val$savedInstanceState) {
        this.outer = handler;
        this.val$activity = val$activity;
        this.val$savedInstanceState = val$savedInstanceState;
    }

    @Override
    public final void safeRun() {
        if (ActivityAdHandler.access$7900(this.outer, this.val$activity)) {
            ActivityAdHandler.access$8000(this.outer).onActivityCreated(this.val$activity, this.val$savedInstanceState);
            ActivityAdHandler.access$6900(this.outer);
            ActivityAdHandler.access$7700(this.outer, false);
            if (this.val$savedInstanceState != null) {
                ActivityAdHandler.access$7600(this.outer, this.val$savedInstanceState.getBoolean(ActivityAdHandler.access$7100()));
                if (ActivityAdHandler.access$7400(this.outer)) {
                    ActivityAdHandler.access$7700(this.outer, true);
                }

                ActivityAdHandler.access$7000(this.outer, true);
            } else {
                ActivityAdHandler.access$7600(this.outer, false);
            }
        }
    }
}
