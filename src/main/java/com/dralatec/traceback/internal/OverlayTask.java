/*
 * When run, adds the touch overlay to the group at full width and height, then registers the
 * layout-change listener on the group exactly once.
 */
package com.dralatec.traceback.internal;

import android.view.View;
import android.view.ViewGroup;

// Not a SafeRunnable: TouchTracker.attachOverlay retries it when it throws.
final class OverlayTask implements Runnable {

    private TouchTracker owner;
    private ViewGroup group;
    private TouchOverlay overlay;
    private View.OnLayoutChangeListener listener;

    OverlayTask(TouchTracker owner, ViewGroup group, TouchOverlay overlay, View.OnLayoutChangeListener listener) {
        this.owner = owner;
        this.group = group;
        this.overlay = overlay;
        this.listener = listener;
    }

    @Override
    public void run() {
        // If this throws, for example because the overlay already has a parent, the listener lines
        // below are skipped.
        group.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Removing the listener first means a rerun of this task cannot register it a second time.
        group.removeOnLayoutChangeListener(listener);
        group.addOnLayoutChangeListener(listener);
    }
}
