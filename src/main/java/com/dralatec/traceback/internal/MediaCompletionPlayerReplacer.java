/*
 * Holds a bridge, a MediaPlayer and a completion listener. When run, it asks the bridge's agent to
 * set that listener on the player, and being a SafeRunnable it can be queued instead of called
 * directly.
 */
package com.dralatec.traceback.internal;

import android.media.MediaPlayer;
import com.dralatec.traceback.SafeRunnable;

/**
 * Runs the agent's replaceOnMediaCompletionListener on the main thread for the bridge.
 */
final class MediaCompletionPlayerReplacer extends SafeRunnable {
    private AbstractAdBridge bridge;
    private MediaPlayer target;
    private MediaPlayer.OnCompletionListener listener;

    MediaCompletionPlayerReplacer(AbstractAdBridge bridge, MediaPlayer target, MediaPlayer.OnCompletionListener listener) {
        this.bridge = bridge;
        this.target = target;
        this.listener = listener;
    }

    @Override
    public void safeRun() {
        // The agent is read from the bridge at run time, not at construction.
        bridge.getAgent().replaceOnMediaCompletionListener(target, listener);
    }
}
