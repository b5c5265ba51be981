package com.dralatec.traceback.internal;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/** A touch: raw position, wall-clock time and elapsed realtime; -1s mean no touch yet. */
public final class TouchPoint {
    private final int x;
    private final int y;
    private final long timeMillis;
    private final long elapsed;

    /**
     * Pass -1 for every field to mean no touch yet.
     */
    TouchPoint(int x, int y, long timeMillis, long elapsed) {
        this.x = x;
        this.y = y;
        this.timeMillis = timeMillis;
        this.elapsed = elapsed;
    }

    public int getX() { return x; }
    public int getY() { return y; }
    public long getTimeMillis() { return timeMillis; }
    public long getElapsed() { return elapsed; }

    /** Adds to out, depth first, the views of the activity's window that are instances of type. */
    static void collectWindowViews(Activity activity, Class<?> type, int i, String s, boolean b1, boolean b2, Object filter, List out) {
        // Starts at the decor view, so the whole window is searched.
        collectViewTree(activity.getWindow().getDecorView(), type, b1, b2, filter, out);
    }

    /** Adds to out, depth first, root and the views under it that are instances of type. */
    static void collectViewTree(View root, Class<?> type, boolean b1, boolean b2, Object filter, List out) {
        // The root is tested before its children, so results come in pre-order with each parent
        // before its descendants.
        if (type.isInstance(root)) out.add(root);
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            // Children are visited in index order, so matches in earlier children come first.
            // Recursion goes as deep as the view tree.
            for (int index = 0; index < group.getChildCount(); index++) {
                collectViewTree(group.getChildAt(index), type, b1, b2, filter, out);
            }
        }
    }
}
