/*
 * Holds a bridge, a target View and a touch listener. When run, it asks the bridge's agent to set
 * that listener on the view, and being a SafeRunnable it can be queued.
 */
package com.dralatec.traceback.internal;

import android.view.View;
import com.dralatec.traceback.SafeRunnable;

/**
 * Runs the agent's replaceOnTouchListener on the main thread for the bridge.
 */
final class TouchListenerReplacer extends SafeRunnable {
    private AbstractAdBridge bridge;
    private View target;
    private View.OnTouchListener listener;

    TouchListenerReplacer(AbstractAdBridge bridge, View target, View.OnTouchListener listener) {
        this.bridge = bridge;
        this.target = target;
        this.listener = listener;
    }

    @Override
    public void safeRun() {
        // The agent is read from the bridge at run time.
        bridge.getAgent().replaceOnTouchListener(target, listener);
    }
}
