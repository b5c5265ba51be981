/*
 * Holds a bridge, a target View and a prepared listener. When run, it asks the bridge's agent to
 * set that listener for the view, and being a SafeRunnable it can be queued for later.
 */
package com.dralatec.traceback.internal;

import android.media.MediaPlayer;
import android.view.View;
import com.dralatec.traceback.SafeRunnable;

/**
 * Runs the agent's replaceOnMediaPreparedListener on the main thread for the bridge.
 */
final class MediaPreparedViewReplacer extends SafeRunnable {
    private AbstractAdBridge bridge;
    private View target;
    private MediaPlayer.OnPreparedListener listener;

    MediaPreparedViewReplacer(AbstractAdBridge bridge, View target, MediaPlayer.OnPreparedListener listener) {
        this.bridge = bridge;
        this.target = target;
        this.listener = listener;
    }

    @Override
    public void safeRun() {
        // The agent is fetched from the bridge only when this runs.
        bridge.getAgent().replaceOnMediaPreparedListener(target, listener);
    }
}
