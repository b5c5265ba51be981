/*
 * A singleton that, once attach() runs, listens through ViewTracker for added views and covers
 * each new view group with a TouchOverlay. For groups whose context is an Activity, findTopGroup
 * first picks a group on the path from the content view up to that group. attachOverlay skips
 * groups that already contain an overlay or hold only TextViews, and keeps overlays in a weak map.
 * It runs an OverlayTask at once, and if that throws, hands the task to a RetryTask on the main
 * looper. The overlay writes lastTouch and calls dispatchTouch, and getLastTouch reads it under
 * the same lock.
 */
package com.dralatec.traceback.internal;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralatec.traceback.LogUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class TouchTracker {
    /**
     * These four key chars are passed to CharScrambler by decode in the order D, A, C, B.
     */
    private static char keyA = '\u70a6';
    private static char keyB = '\ufef8';
    private static char keyC = '\u4ce3';
    private static char keyD = '\ub54a';

    private static TouchTracker instance;
    private ViewListener layoutListener;
    private boolean debugEnabled;
    private Set<Object> pendingViews = new HashSet();
    /**
     * Weak keys let an overlay's entry disappear once the view is no longer referenced elsewhere;
     * the values are plain placeholder objects.
     */
    Map<RelativeLayout, Object> overlays = new WeakHashMap();
    /**
     * The -1 values mark that no touch has been recorded; getLastTouch returns this point until
     * the first touch.
     */
    private TouchPoint lastTouch = new TouchPoint(-1, -1, -1L, -1L);

    // Counters that drive the parity checks below
    static int flipIndex = 1;
    static int flipCounter;

    private TouchTracker() {
    }

    /**
     * The class-level lock ensures that concurrent first calls create only one instance.
     */
    public static synchronized TouchTracker getInstance() {
        flipIndex = (flipCounter + 35) % 128;
        int parity = flipIndex % 2;
        if (instance == null) {
            instance = new TouchTracker();
        }
        TouchTracker result = instance;
        flipIndex = (flipCounter + 45) % 128;
        if ((flipIndex % 2 == 0 ? 20 : 95) == 20) {
            ((TouchTracker) null).hashCode();
        }
        return result;
    }

    public final synchronized void attach() {
        flipCounter = (flipIndex + 109) % 128;
        int parity = flipCounter % 2;
        // Registration happens once; repeated attach() calls leave the existing listener in place.
        if (this.layoutListener == null) {
            this.layoutListener = new ViewListener()
            {
                @Override
                public final void onViewAdded(View view)
                {
                    // Views that are not groups are ignored.
                    int branch = (view instanceof ViewGroup ? 21 : 3);
                    if (branch == 21)
                    {
                        ViewGroup group = (ViewGroup)view;
                        // Only an Activity context offers the content-view lookup; other groups
                        // receive the overlay unchanged.
                        int flag2 = (group.getContext() instanceof Activity ? 3 : 79);
                        if (flag2 == 3) {
                            Activity activity = (Activity)group.getContext();
                            ViewGroup content = activity.findViewById(android.R.id.content);
                            group = findTopGroup(group, content);
                        }
                        attachOverlay(group, new LayoutListener(TouchTracker.this, group));
                    }
                }

                @Override
                public final void onViewRemoved(View view) {
                }
            };

            ViewTracker.getInstance().addListener(this.layoutListener);
        }
        flipIndex = (flipCounter + 5) % 128;
        int check = flipIndex % 2;
    }

    public final synchronized TouchPoint getLastTouch() {
        flipIndex = (flipCounter + 85) % 128;
        int parity = flipIndex % 2;
        // Returns the stored TouchPoint object itself, not a copy.
        TouchPoint result = lastTouch;
        flipIndex = (flipCounter + 75) % 128;
        if (flipIndex % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        return result;
    }

    final synchronized void setLastTouch(TouchPoint touch) {
        flipIndex = (flipCounter + 101) % 128;
        byte parity = (byte)(flipIndex % 2);
        lastTouch = touch;
        flipIndex = (flipCounter + 79) % 128;
        byte check = (byte)(flipIndex % 2);
    }

    public final void setDebug(boolean debug) {
        flipIndex = (flipCounter + 69) % 128;
        if ((flipIndex % 2 == 0 ? 'Y' : ':') == 89) {
            debugEnabled = debug;
            int length = ((Object[]) null).length;
            return;
        }
        debugEnabled = debug;
    }

    final synchronized void dispatchTouch(TouchPoint touch) {
        flipCounter = (flipIndex + 31) % 128;
        int parity = flipCounter % 2;
        // When debug is on, each touch is logged with its x and y between decoded labels.
        if (debugEnabled) {
            LogUtils.LogDebug(decode("\0\0").intern(),
                    new StringBuilder()
                    .append(decode("\0\0").intern()).append(touch.getX())
                    .append(decode("\0\0").intern()).append(touch.getY())
                    .append(decode("\0\0").intern()).toString());
        }
        for (Iterator i = this.pendingViews.iterator(); (i.hasNext() ? '\031' : '0') != 48; ) {
            i.next();
            flipCounter = (flipIndex + 69) % 128;
            if (flipCounter % 2 != 0) {
            }
        }
    }

    // True when the group has children and every child is a TextView
    private static boolean isTextOnly(ViewGroup group) {
        flipCounter = (flipIndex + 91) % 128;
        int flipParity = flipCounter % 2;
        try {
            // An empty group returns false, so it still gets an overlay.
            if ((group.getChildCount() != 0 ? 3 : '@') == 3) {
                int j = 0;
                for (; (j < group.getChildCount() ? ',' : 'K') == 44; j++) {
                    flipCounter = (flipIndex + 29) % 128;
                    int parity2 = flipCounter % 2;
                    int flag2;
                    // Subclasses of TextView, such as Button, count as text here.
                    if (!(group.getChildAt(j) instanceof TextView))
                        flag2 = 0;
                    else
                        flag2 = 1;
                    if (flag2 == 0) {
                        flipCounter = (flipIndex + 83) % 128;
                        int parity3 = flipCounter % 2;
                        return false;
                    }
                }
                return true;
            }
        } catch (Throwable t) {
            // If reading a child throws, the group counts as not text-only, so it still gets an
            // overlay.
            LogUtils.LogError(decode("\0\0").intern(), decode("\0\0").intern());
            return false;
        }
        flipCounter = (flipIndex + 75) % 128;
        if (flipCounter % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        return false;
    }

    // Walks up from the content view towards root to pick the group to cover
    private static ViewGroup findTopGroup(ViewGroup root, ViewGroup content) {
        flipIndex = (flipCounter + 101) % 128;
        if (flipIndex % 2 == 0) {
            int length = ((Object[]) null).length;
            if (content == null) {
                return root;
            }
        } else if (content == null) {
            return root;
        }
        ViewGroup candidate = content;
        // Walking from content toward root: with content C, C's parent P1 and P1's parent root,
        // the loop returns C. If C's parent is root itself, it returns C. If a non-group parent is
        // reached before root, it returns the last group seen.
        for (; content != null; ) {
            ViewParent parent = content.getParent();
            if (parent != root) {
                if (!(parent instanceof ViewGroup))
                    return content;
                flipCounter = (flipIndex + 23) % 128;
                ViewGroup next = (ViewGroup)parent;
                if (flipCounter % 2 != 0) {
                    int length = ((Object[]) null).length;
                }
                candidate = content;
                content = next;
                continue;
            }
            if ((candidate == content ^ true) != false) {
                flipCounter = (flipIndex + 43) % 128;
                int parity = flipCounter % 2;
                return candidate;
            }
            break;
        }
        return content;
    }

    void attachOverlay(ViewGroup group, View.OnLayoutChangeListener listener) {
        // findViewById also searches descendants, so a group holding an overlay anywhere beneath
        // it is skipped too.
        if (group != null && group.findViewById(160766228) == null && !isTextOnly(group)) {
            TouchOverlay overlay = new TouchOverlay(this, group.getContext());
            synchronized (this) {
                // The overlay is registered in the map under the instance lock before it is
                // attached.
                overlays.put(overlay, new Object());
            }
            // Setting the id makes later calls for this group see the overlay and skip it.
            overlay.setId(160766228);

            Runnable attachment = new OverlayTask(this, group, overlay, listener);

            try {
                // The first attempt runs on the calling thread; an exception sends the same task
                // to the main looper wrapped in a RetryTask.
                attachment.run();
            } catch (Exception e) {
                new Handler(Looper.getMainLooper()).post(new RetryTask(this, attachment));
            }
        }
    }

    // Decodes an encoded string two characters at a time
    private static String decode(String encoded) {
        // A null input leaves input null, and reading its length then throws NullPointerException.
        char[] input = null;
        if (encoded != null) {
            flipCounter = (flipIndex + 95) % 128;
            int parity = flipCounter % 2;
            input = encoded.toCharArray();
        }
        char[] output = new char[input.length];
        char[] pair = new char[2];
        // Input must have even length, or input[i + 1] goes past the end.
        for (int i = 0; i < input.length; i += 2) {
            flipIndex = (flipCounter + 59) % 128;
            int parity = flipIndex % 2;
            pair[0] = input[i];
            pair[1] = input[i + 1];
            CharScrambler.scramble(pair, keyD, keyA, keyC, keyB);
            output[i] = pair[0];
            output[i + 1] = pair[1];
        }
        // The first decoded char gives the length of the result; for example, decoded chars {3,
        // 'a', 'b', 'c'} give "abc".
        char length = output[0];
        return new String(output, 1, length);
    }
}
