/*
 * Tracks which Android activity is current and relays activity lifecycle events to registered
 * listeners, deriving app foreground and background transitions from them. getInstance lazily
 * builds one process-wide tracker, choosing a lifecycle-callback variant on API 14 and above and a
 * context-only fallback below that. After attach registers the callback variant with the
 * Application, each framework callback updates the current-activity reference and the set of
 * started activities. It then passes the event to a snapshot of the listener set. Exceptions
 * raised while handling an event are caught and logged instead of reaching the framework.
 */
package com.dralatec.traceback.internal;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.dralatec.traceback.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * A shared utility class for tracking an Activity lifecycle.
 */
public abstract class ActivityTracker {
    /**
     * Shared singleton, created on the first getInstance call and then returned unchanged for the
     * life of the process.
     */
    private static ActivityTracker instance = null;
    /**
     * Cipher key that unpack copies and hands to TeaCipher.teaBlock.
     */
    private static int[] blockKey = new int[18];
    /**
     * Written by onActivityStopped from Activity.isChangingConfigurations and read by
     * onActivityStarted, so a stop/start pair caused by a configuration change such as rotation is
     * not reported as leaving and re-entering the foreground.
     */
    boolean changingConfigurations = false;
    /**
     * A set, so adding the same listener twice registers it once; every access is synchronized on
     * the tracker.
     */
    private Set<ActivityLifecycleListener> listeners = new HashSet<ActivityLifecycleListener>();

    /**
     * Private, so only the nested tracker classes can extend this class.
     */
    private ActivityTracker() {
    }

    protected final synchronized List<ActivityLifecycleListener> getListeners() {
        // Returns a copy taken under the lock, so callers iterate without holding it and a
        // listener may add or remove listeners during a callback without disturbing the loop.
        return new ArrayList<ActivityLifecycleListener>(listeners);
    }

    public final synchronized void addListener(ActivityLifecycleListener listener) {
        listeners.add(listener);
    }

    public final synchronized void removeListener(ActivityLifecycleListener listener) {
        listeners.remove(listener);
    }
    
    /**
     * Gets the current instance of the activity tracker.
     */
    public static synchronized ActivityTracker getInstance() {
        // Class-level synchronization makes concurrent first calls agree on a single instance.
        if (instance != null) return instance;

        // use the lifecycle-callback tracker where the API level supports it
        instance = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                ? new CallbackActivityTracker()
                : new BasicActivityTracker();

        // Only the fallback tracker reaches this debug log.
        if (!(instance instanceof CallbackActivityTracker)) {
            // Lengths 37 and 41 fit within the 40 and 44 chars that 20- and 22-int arrays unpack
            // to.
            LogUtils.LogDebug(unpack(new int[20], 37).intern(), unpack(new int[22], 41).intern());
        }

        return instance;
    }

    // rebuilds an obfuscated string from pairs of packed ints, four chars per pair
    private static String unpack(int[] data, int length) {
        // data must have an even length, since each step also reads data[i + 1], and length must
        // not exceed twice data.length or the String constructor throws; block is reused for every
        // pair.
        char[] block = new char[4];
        char[] out = new char[data.length << 1];
        // Each call passes its own copy, so blockKey itself is never the array teaBlock receives.
        int[] key = blockKey.clone();
        for (int i = 0; i < data.length; i += 2) {
            // Each int carries two chars: the shift yields the high 16 bits and the char cast
            // keeps the low 16.
            block[0] = (char) (data[i] >> 16);
            block[1] = (char) data[i];
            block[2] = (char) (data[i + 1] >> 16);
            block[3] = (char) data[i + 1];
            TeaCipher.teaBlock(block, key, false);
            // Pair i fills output slots 2i to 2i+3; for example the pair starting at index 2
            // writes out[4] through out[7].
            int pos = i << 1;
            out[pos] = block[0];
            out[pos + 1] = block[1];
            out[pos + 2] = block[2];
            out[pos + 3] = block[3];
        }
        // Chars beyond length are dropped.
        return new String(out, 0, length);
    }

    /**
     * Attaches Activity Tracker to an application
     */
    public abstract void attach(Application application, Activity currentActivity);

    /**
     * Gets the current activity.
     * @return The current activity.
     */
    public abstract Activity getCurrentActivity();

    /**
     * A version of the tracker class that uses the {@link android.app.Application.ActivityLifecycleCallbacks}
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    static final class CallbackActivityTracker extends ActivityTracker
            implements Application.ActivityLifecycleCallbacks {
        /**
         * Mixed with each char's index in decode; the product is a long, and only its low 16 bits
         * survive the final char cast.
         */
        private static long stringKey = -8773685707334779172L;
        /**
         * Table that decode slices by offset and length; offset plus length must stay within its
         * 460 entries.
         */
        private static char[] stringData = new char[460];
        /**
         * Weak, so holding the current activity does not keep a finished activity from being
         * garbage-collected; reads may see null.
         */
        private WeakReference<Activity> currentActivityRef;
        
        private WeakReference<Application> applicationRef;

        // started activities, used to detect when the app goes to the background or returns to the foreground
        private Map<Activity, Boolean> startedActivities = new WeakHashMap<Activity, Boolean>();  
        
        @Override
        public final void attach(Application application, Activity activity) {
            // Only the first attach takes effect: once applicationRef is set, later calls return
            // without registering callbacks again. application must not be null because
            // registerActivityLifecycleCallbacks is called on it.
            synchronized (this) {
                if (this.applicationRef == null) {
                    this.applicationRef = new WeakReference<Application>(application);
                    if (activity != null) {
                        this.currentActivityRef = new WeakReference<Activity>(activity);
                        DeviceInfo.updateScreenSize(activity);

                        synchronized (this) {
                            // The passed activity may have started before callbacks were
                            // registered and would then never reach onActivityStarted; without
                            // this entry its later stop would not be found in the map and no
                            // background event would fire.
                            this.startedActivities.put(activity, true);
                        }
                    }

                    application.registerActivityLifecycleCallbacks(this);
                }
            }
        }

        @Override
        public final Activity getCurrentActivity() {
            // Null before any activity is recorded or once the referenced activity has been
            // collected.
            return this.currentActivityRef != null ? this.currentActivityRef.get() : null;
        }

        private CallbackActivityTracker() {
        }

        @Override
        public final void onActivityResumed(Activity activity) {
            // The same decoded text, from offset 0, is the first argument of every log call in
            // this class.
            LogUtils.LogDebug(decode(37, '\ufe6a', 0).intern(), decode(18, '\uf163', 37).intern().concat("" + activity));
            try {
                // The most recently resumed activity becomes the current one, replacing whatever
                // was set before.
                this.currentActivityRef = new WeakReference<Activity>(activity);
                DeviceInfo.updateScreenSize(activity);

                for (ActivityLifecycleListener listener : getListeners()) {
                    listener.onActivityResumed(activity);
                }
            } catch (Exception e) {
                // A listener that throws stops the remaining listeners from receiving this event;
                // the failure is logged instead of reaching the framework.
                LogDispatcher.logThrowable(decode(37, '\ufe6a', 0).intern(), decode(26, '\0', 55).intern(), e, false);
            }
        }
        
        @Override
        public final void onActivityPaused(Activity activity) {
            LogUtils.LogDebug(decode(37, '\ufe6a', 0).intern(), decode(17, '\uf4c3', 81).intern().concat("" + activity));
            try {
                for (ActivityLifecycleListener listener : getListeners()) {
                    listener.onActivityPaused(activity);
                }
            } catch (Exception e) {
                LogDispatcher.logThrowable(decode(37, '\ufe6a', 0).intern(), decode(25, '\u21da', 98).intern(), e, false);
            }
        }

        @Override
        public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            LogUtils.LogDebug(decode(37, '\ufe6a', 0).intern(), decode(18, '\u83f0', 123).intern().concat("" + activity));
            try {
                // Locks the class monitor and calls notifyAll only when the first activity is
                // recorded, waking any thread waiting on ActivityTracker.class; later creations
                // leave the current activity to onActivityResumed.
                synchronized (ActivityTracker.class) {
                    if (this.currentActivityRef == null) {
                        this.currentActivityRef = new WeakReference<Activity>(activity);
                        DeviceInfo.updateScreenSize(activity);

                        ActivityTracker.class.notifyAll();
                    }
                }

                for (ActivityLifecycleListener listener : getListeners()) {
                    listener.onActivityCreated(activity, savedInstanceState);
                }
            } catch (Exception e) {
                LogDispatcher.logThrowable(decode(37, '\ufe6a', 0).intern(), decode(26, '\0', 141).intern(), e, false);
            }
        }

        @Override
        public final void onActivityStarted(Activity activity) {
            LogUtils.LogDebug(decode(37, '\ufe6a', 0).intern(), decode(18, '\0', 167).intern().concat("" + activity));
            try {
                // Fills the current activity only if none was recorded yet.
                if (this.currentActivityRef == null) {
                    this.currentActivityRef = new WeakReference<Activity>(activity);
                    DeviceInfo.updateScreenSize(activity);
                }
                synchronized (this) {
                    // WeakHashMap keys let collected activities drop out of the count on their
                    // own.
                    this.startedActivities.put(activity, true);
                }

                for (ActivityLifecycleListener listener : getListeners()) {
                    listener.onActivityStarted(activity);
                }

                // An activity whose local class name matches this text still counts as started and
                // still reaches listeners, but never triggers a foreground event.
                if (activity.getLocalClassName().equals(decode(43, '\0', 185).intern())) {
                    return;
                }

                synchronized (this) {
                    // A size of 1 after the put means no other activity was started, so the app
                    // has just come to the foreground. Example: after rotation the stop set
                    // changingConfigurations to true, so the recreated activity starting with size
                    // 1 takes the else branch.
                    if (this.startedActivities.size() == 1 && !this.changingConfigurations) {
                        notifyAppReturnedToForeground(activity);
                        LogUtils.LogDebug(decode(37, '\ufe6a', 0).intern(), decode(17, '\ubadc', 228).intern());
                    } else {
                        LogUtils.LogDebug(decode(37, '\ufe6a', 0).intern(), decode(16, '\0', 245).intern());
                    }
                }

            } catch (Exception e) {
                LogDispatcher.logThrowable(decode(37, '\ufe6a', 0).intern(), decode(26, '\u0569', 261).intern(), e, false);
            }
        }

        @Override
        public final void onActivityStopped(Activity activity) {
            LogUtils.LogDebug(decode(37, '\ufe6a', 0).intern(), decode(18, '\ube0e', 287).intern().concat("" + activity));
            try {
                for (ActivityLifecycleListener listener : getListeners()) {
                    listener.onActivityStopped(activity);
                }
                // Set before the count is taken so the decision below uses this stop's
                // configuration-change state.
                this.changingConfigurations = activity.isChangingConfigurations();

                // Stays -1 when the activity was not tracked or has the excluded class name, which
                // skips both the event and its log.
                int activityCount = -1;
                synchronized (this) {
                    // The remove runs before the name check, so an excluded activity is still
                    // dropped from the map.
                    if (this.startedActivities.remove(activity) != null
                            && !activity.getLocalClassName().equals(decode(43, '\0', 185).intern())) {
                        activityCount = this.startedActivities.size();
                    }
                }

                if (activityCount >= 0) {
                    // Example: with two started activities, the first stop leaves 1 and only logs;
                    // the second leaves 0 and reports the app sent to background, unless it
                    // stopped for a configuration change.
                    if (activityCount == 0 && !this.changingConfigurations) {
                        notifyAppSentToBackground(activity);
                        LogUtils.LogDebug(decode(37, '\ufe6a', 0).intern(), decode(17, '\0', 305).intern());
                    } else {
                        LogUtils.LogDebug(decode(37, '\ufe6a', 0).intern(), decode(16, '\0', 245).intern());
                    }
                }
            } catch (Exception e) {
                LogDispatcher.logThrowable(decode(37, '\ufe6a', 0).intern(), decode(26, '\u3d07', 322).intern(), e, false);
            }
        }

        @Override
        public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            LogUtils.LogDebug(decode(37, '\ufe6a', 0).intern(), decode(28, '\0', 348).intern().concat("" + activity));
            try {
                for (ActivityLifecycleListener listener : getListeners()) {
                    listener.onActivitySaveInstanceState(activity, outState);
                }
            } catch (Exception e) {
                LogDispatcher.logThrowable(decode(37, '\ufe6a', 0).intern(), decode(36, '\0', 376).intern(), e, false);
            }
        }

        @Override
        public final void onActivityDestroyed(Activity activity) {
            LogUtils.LogDebug(decode(37, '\ufe6a', 0).intern(), decode(20, '\u20f5', 412).intern().concat("" + activity));
            try {
                for (ActivityLifecycleListener listener : getListeners()) {
                    listener.onActivityDestroyed(activity);
                }
            } catch (Exception e) {
                LogDispatcher.logThrowable(decode(37, '\ufe6a', 0).intern(), decode(28, '\0', 432).intern(), e, false);
            }
        }

        /**
         * Called outside the tracker lock from onActivityStopped, while
         * notifyAppReturnedToForeground runs inside it from onActivityStarted.
         */
        private void notifyAppSentToBackground(Activity activity) {
            for (ActivityLifecycleListener listener : getListeners()) {
                listener.onAppSentToBackground(activity);
            }
        }

        private void notifyAppReturnedToForeground(Activity activity) {
            for (ActivityLifecycleListener listener : getListeners()) {
                listener.onAppReturnedToForeground(activity);
            }
        }

        // rebuilds an obfuscated string by xor-ing a slice of the shared char table
        private static String decode(int length, char mask, int offset) {
            char[] out = new char[length];
            for (int i = 0; i < length; i++) {
                // Each output char is the table char xor the index times stringKey xor mask,
                // truncated to 16 bits; a mask of '\0' leaves only the index term.
                out[i] = (char) (stringData[offset + i] ^ i * stringKey ^ mask);
            }
            return new String(out);
        }
    }

    /**
     * A fallback tracker for SDKs lower than 14 that only keeps the application context
     */
    static final class BasicActivityTracker extends ActivityTracker {
        /**
         * Set by attach; nothing else in this class reads it.
         */
        private Context appContext;

        private BasicActivityTracker() {
        }

        @Override
        public final synchronized void attach(Application application, Activity activity) {
            // Prefers the application's context and falls back to the activity's; with both null
            // the stored context is left unchanged.
            if (application != null) {
                this.appContext = application.getApplicationContext();
            } else if (activity != null) {
                this.appContext = activity.getApplicationContext();
            }
        }

        @Override
        public final Activity getCurrentActivity() {
            // Without lifecycle callbacks this tracker never learns of activities, so it always
            // returns null, and nothing in it calls the registered listeners.
            return null;
        }
    }
}
