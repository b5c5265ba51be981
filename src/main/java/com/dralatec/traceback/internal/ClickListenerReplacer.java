/*
 * Wraps one replaceOnClickListener request on the bridge's agent as a SafeRunnable. The agent is
 * looked up when the task runs, not when it is built, so whatever agent the bridge holds at that
 * moment is used.
 */
package com.dralatec.traceback.internal;

import android.view.View;
import com.dralatec.traceback.SafeRunnable;

/**
 * Runs the agent's replaceOnClickListener on the main thread for the bridge.
 */
final class ClickListenerReplacer extends SafeRunnable {
    private AbstractAdBridge bridge;
    private View target;
    private View.OnClickListener listener;

    ClickListenerReplacer(AbstractAdBridge bridge, View target, View.OnClickListener listener) {
        this.bridge = bridge;
        this.target = target;
        this.listener = listener;
    }

    @Override
    public void safeRun() {
        bridge.getAgent().replaceOnClickListener(target, listener);
    }
}
