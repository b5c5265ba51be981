/*
 * Resets the SDK's singletons by reflection before each test so that initialize builds everything
 * again, and restores the default uncaught exception handler afterwards, since starting the SDK
 * installs its own. Choreographer frames stay paused, so tests move the main looper on explicitly
 * through frame and await. get and set reach private and static fields by name anywhere up the
 * class hierarchy; a Class target means a static field.
 */
package com.dralatec.traceback.internal;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyvalin.christmasgames.UnityPlayerActivity;
import com.dralatec.traceback.DralatecTraceback;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

/** Starts the game activity (which calls DralatecTraceback.initialize) on fresh SDK singletons. */
public abstract class SdkTestBase {
    private Thread.UncaughtExceptionHandler savedHandler;

    @Before
    public void resetSdk() throws Exception {
        // Saved because starting the SDK replaces the process-wide handler, and later tests must
        // not inherit it.
        savedHandler = Thread.getDefaultUncaughtExceptionHandler();
        // the SDK polls every frame while the app is in the foreground; frames run only as the clock advances
        ShadowChoreographer.setPaused(true);
        // Clearing these fields on the entry point's instance makes the next initialize build its
        // parts anew.
        for (String field : new String[]{"appContext", "urls", "sender", "settings", "dispatcher"}) {
            set(DralatecTraceback.getInstance(), field, null);
        }
        // Each tracker's static instance is cleared so its getInstance creates a new one.
        for (Class<?> c : new Class<?>[]{ActivityTracker.class, TouchTracker.class, ViewTracker.class, FrameDispatcher.class}) {
            set(c, "instance", null);
        }
    }

    @After
    public void restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(savedHandler);
    }

    static ActivityController<UnityPlayerActivity> game() {
        return Robolectric.buildActivity(UnityPlayerActivity.class);
    }

    static <T> T sdk(String field) throws Exception {
        return get(DralatecTraceback.getInstance(), field);
    }

    /** Runs the main looper until the condition holds; the SDK's own threads work meanwhile. */
    static void await(Callable<Boolean> condition) throws Exception {
        // At most 500 rounds of a 10 ms sleep plus a 20 ms frame, so about 5 s of real time and 10
        // s of looper time; the sleep gives the SDK's own threads time to work, and the final
        // assert fails the test if the condition never held.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            frame();
        }
        assertTrue(condition.call());
    }

    /** Runs the main looper one frame on: the frame lifts the view traversal's sync barrier, which holds back posts. */
    static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /**
     * onEvent is synchronized, so concurrent calls add one at a time.
     */
    static final class Events implements StoredEventListener {
        final List<JSONObject> received = new ArrayList<>();

        @Override
        public synchronized void onEvent(JSONObject event) {
            received.add(event);
        }
    }

    @SuppressWarnings("unchecked")
    static <T> T get(Object target, String name) throws Exception {
        // A Class target reads a static field, so the receiver passed to get is null.
        Field f = field(target instanceof Class ? (Class<?>) target : target.getClass(), name);
        return (T) f.get(target instanceof Class ? null : target);
    }

    static void set(Object target, String name, Object value) throws Exception {
        field(target instanceof Class ? (Class<?>) target : target.getClass(), name).set(target instanceof Class ? null : target, value);
    }

    /**
     * Walks up from c until a class declares the field and makes it accessible; when the search
     * passes the top class, where getSuperclass is null, the last NoSuchFieldException is
     * rethrown.
     */
    private static Field field(Class<?> c, String name) throws NoSuchFieldException {
        while (true) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                if (c.getSuperclass() == null) throw e;
                c = c.getSuperclass();
            }
        }
    }
}
