/*
 * Tracks which root views the window manager currently holds and tells registered listeners when
 * views appear or disappear. A single shared instance registers its frame listener with
 * FrameDispatcher once listeners exist; on each frame change it reads the current root views
 * through reflection, compares them with the views seen before, and notifies listeners of the
 * difference. The class, singleton and field handles found by reflection are cached in fields so
 * the lookup runs only once. The strings used for reflection and logging are decoded at run time
 * by unpackString.
 */
package com.dralatec.traceback.internal;

import android.os.Build;
import android.support.annotation.MainThread;
import android.view.View;

import com.dralatec.traceback.FrameListener;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Class that helps tracking view layout changes.
 */
public final class ViewTracker {

    private static ViewTracker instance;
    /**
     * Views reported at the last frame change; every diff is computed against this list.
     */
    private List<View> attachedViews = new ArrayList<View>();
    private List<ViewListener> listeners = new ArrayList<ViewListener>();
    /**
     * Scratch list used only inside onFrameChanged and emptied before it returns.
     */
    private List<View> pendingViews = new ArrayList<View>();
    private FrameListener frameListener;

    /**
     * The four keys are passed to CharScrambler for every pair that unpackString decodes.
     */
    private static char firstKey = '\u7e55';
    private static char fourthKey = '\u58ca';
    private static char thirdKey = '\u3182';
    private static char secondKey = '\u2dfc';

    /**
     * Cached by readViews after the first successful lookup.
     */
    private Field viewsField;
    private Object globalInstance;
    private Class globalClass;

    private ViewTracker() {
        this.frameListener = new FrameListener() {
            @Override
            public final void onFrameChanged() {
                // Diff example: attached [A, B] and current [B, C] leave pending as [A], so C is
                // added and announced, then A is dropped and announced as removed.
                List<View> views = fetchViews();
                pendingViews.clear();
                pendingViews.addAll(attachedViews);
                for (int i = 0; i < views.size(); i++) {
                    View view = views.get(i);
                    pendingViews.remove(view);
                    if (!attachedViews.contains(view)) {
                        attachedViews.add(view);
                        notifyViewAdded(view);
                    }
                }
                for (int i = 0; i < pendingViews.size(); i++) {
                    View view = pendingViews.get(i);
                    attachedViews.remove(view);
                    notifyViewRemoved(view);
                }
                pendingViews.clear();
            }
        };
    }

    public static synchronized ViewTracker getInstance() {
        if (instance == null) {
            instance = new ViewTracker();
        }
        return instance;
    }

    public final void addListener(ViewListener listener) {
        synchronized (this) {
            this.listeners.add(listener);
        }
        // The frame listener is registered on every call, not only the first.
        FrameDispatcher.getInstance().addListener(this.frameListener);
        // Replays the views already tracked so a late listener starts with the same picture as
        // earlier ones.
        MainThreadRunner.runOnMainThread(new SafeRunnable() {
            @Override
            public final void safeRun() {
                for (View view : attachedViews) {
                    listener.onViewAdded(view);
                }
            }
        });
    }

    public final void removeListener(ViewListener listener) {
        synchronized (this) {
            this.listeners.remove(listener);
            // Frame changes stop being observed once the last listener is gone.
            if (this.listeners.size() == 0) {
                FrameDispatcher.getInstance().removeListener(this.frameListener);
            }
        }
    }

    @MainThread
    private synchronized void notifyViewAdded(View view) {
        Iterator<ViewListener> it = this.listeners.iterator();
        while (it.hasNext()) {
            it.next().onViewAdded(view);
        }
    }

    @MainThread
    private synchronized void notifyViewRemoved(View view) {
        Iterator<ViewListener> it = this.listeners.iterator();
        while (it.hasNext()) {
            it.next().onViewRemoved(view);
        }
    }

    // Reads the window manager's root views through reflection; empty on failure.
    private List<View> fetchViews() {
        try {
            // Below ICE_CREAM_SANDWICH neither branch runs and an empty list is returned.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // The lookup reruns if either cached value is still null, for example after an
                // earlier failure.
                if (this.globalClass == null || this.globalInstance == null) {
                    this.globalClass = Class.forName(unpackString("\0\0").intern());
                    this.globalInstance = this.globalClass.getMethod(unpackString("\0\0").intern()).invoke(null, new Object[0]);
                }
                return readViews(this.globalClass, this.globalInstance);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (this.globalClass == null || this.globalInstance == null) {
                    this.globalClass = Class.forName(unpackString("\0\0").intern());
                    this.globalInstance = this.globalClass.getMethod(unpackString("\0\0").intern()).invoke(null, new Object[0]);
                }
                return readViews(this.globalClass, this.globalInstance);
            }
        } catch (Throwable th) {
            // Any reflection failure is logged and swallowed, so a frame change then sees no views
            // and reports every tracked view as removed.
            LogUtils.LogDebug(unpackString("\0\0").intern(), unpackString("\0\0").intern() + th.getLocalizedMessage());
        }
        return new ArrayList<View>();
    }

    private List<View> readViews(Class windowManagerClass, Object windowManager) throws Exception {
        if (this.viewsField == null) {
            this.viewsField = windowManagerClass.getDeclaredField(unpackString("\0\0").intern());
            this.viewsField.setAccessible(true);
        }
        Object fieldValue = this.viewsField.get(windowManager);
        // The field may hold a List or a View array; any other type yields an empty list.
        if (fieldValue instanceof List) {
            return (List) this.viewsField.get(windowManager);
        }
        if (fieldValue instanceof View[]) {
            return Arrays.asList((View[]) this.viewsField.get(windowManager));
        }
        return new ArrayList<View>();
    }

    // Decodes the input two characters at a time; the first decoded character holds the length.
    private static String unpackString(String str) {
        char[] charArray = str.toCharArray();
        char[] decoded = new char[charArray.length];
        char[] pair = new char[2];
        // The input must have an even length, or reading charArray[i + 1] throws on the last pass.
        for (int i = 0; i < charArray.length; i += 2) {
            pair[0] = charArray[i];
            pair[1] = charArray[i + 1];
            CharScrambler.scramble(pair, firstKey, secondKey, thirdKey, fourthKey);
            decoded[i] = pair[0];
            decoded[i + 1] = pair[1];
        }
        // The first decoded character is the length, so a four-character input whose first
        // character decodes to 3 returns the three characters at indexes 1 to 3.
        return new String(decoded, 1, decoded[0]);
    }
}
