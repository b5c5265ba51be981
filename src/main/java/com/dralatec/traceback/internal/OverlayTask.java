package com.dralatec.traceback.internal;

import android.view.View;
import android.view.ViewGroup;

// Not a SafeRunnable: TouchTracker.attachOverlay retries it when it throws.
final class OverlayTask implements Runnable {

    private TouchTracker owner;
    private ViewGroup group;
    private TouchOverlay overlay;
    private View.OnLayoutChangeListener listener;

    OverlayTask(TouchTracker o, ViewGroup g, TouchOverlay v, View.OnLayoutChangeListener l) {
        owner = o;
        group = g;
        overlay = v;
        listener = l;
    }

    @Override
    public void run() {
        group.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        group.removeOnLayoutChangeListener(listener);
        group.addOnLayoutChangeListener(listener);
    }
}
