package com.dralatec.traceback.internal;

import android.app.Activity;

import com.dralatec.traceback.SafeRunnable;

final class ActivityAdHandler$1 extends SafeRunnable {
    private Activity val$activity;
	private ActivityAdHandler outer;

	ActivityAdHandler$1(ActivityAdHandler handler, Activity activity) {
		outer = handler;
        val$activity = activity;
	}

	@Override
    public final void safeRun() {
        if (ActivityAdHandler.access$7900(outer, val$activity)) {
            ActivityAdHandler.access$8000(outer).onAppSentToBackground(val$activity);
        }
    }
}
