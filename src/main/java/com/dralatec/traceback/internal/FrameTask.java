/*
 * Starts per-frame callbacks on the Choreographer for a FrameDispatcher. The frame callback is
 * created once and kept on the owner. On each frame it copies the listener list under the owner's
 * lock, notifies the copies, and posts itself again. It stops re-posting once the owner is no
 * longer scheduled or has no listeners, clearing scheduled in that case.
 */
package com.dralatec.traceback.internal;

import android.view.Choreographer;

import com.dralatec.traceback.FrameListener;
import com.dralatec.traceback.SafeRunnable;

import java.util.ArrayList;
import java.util.List;

final class FrameTask extends SafeRunnable {

    private FrameDispatcher owner;

    FrameTask(FrameDispatcher owner) {
        this.owner = owner;
    }

    @Override
    public void safeRun() {
        if (owner.frameCallback == null) {
            owner.frameCallback = new Choreographer.FrameCallback() {
                @Override
                public void doFrame(long frameTimeNanos) {
                    List<FrameListener> copy;
                    synchronized (owner) {
                        if (!owner.scheduled || owner.listeners.isEmpty()) {
                            owner.scheduled = false;
                            return;
                        }
                        // Listeners run outside the lock on a copy, so they can add or remove
                        // listeners without deadlock or ConcurrentModificationException.
                        copy = new ArrayList<FrameListener>(owner.listeners);
                    }
                    for (FrameListener listener : copy) {
                        listener.onFrameChanged();
                    }
                    Choreographer.getInstance().postFrameCallback(this);
                }
            };
        }
        // Choreographer.getInstance needs a thread with a Looper, so this task must run on such a
        // thread, such as the main thread.
        Choreographer.getInstance().postFrameCallback(owner.frameCallback);
    }
}
