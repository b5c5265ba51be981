/*
 * Starts the SDK through the game activity's startup and checks each core job in turn: starting
 * once with a crash handler, keeping an internal failure out of the app, tracking foreground and
 * background, storing and delivering events, fetching remote settings, polling frames and handling
 * a crash. The base class resets the singletons before each test, and asynchronous work is waited
 * for through await and frame.
 */
package com.dralatec.traceback.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.cyvalin.christmasgames.UnityPlayerActivity;
import com.dralatec.traceback.DralatecTraceback;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** One test per job of the SDK core, each through DralatecTraceback.initialize as UnityPlayerActivity calls it. */
@RunWith(RobolectricTestRunner.class)
public class TracebackJobsTest extends SdkTestBase {

    @Test
    public void startsOnceAndInstallsItsCrashHandler() throws Exception {
        // Read before setup so the test can show that starting replaced it.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        game().setup();
        EventUploader dispatcher = sdk("dispatcher");
        assertNotNull(dispatcher);
        assertNotNull(sdk("settings"));
        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        assertNotSame(before, installed);

        // A second initialize with another key keeps the first uploader and handler.
        DralatecTraceback.getInstance().initialize(game().setup().get(), "other key");
        assertSame(dispatcher, sdk("dispatcher"));
        assertSame(installed, Thread.getDefaultUncaughtExceptionHandler());
        // the app key is where a flush reads it
        assertEquals("YOUR_DRALATEC_TRACEBACK_KEY", ((EventBuilder) get(dispatcher, "eventBuilder")).getConfig().getApiKey());
    }

    /** An activity whose context refuses broadcast receivers, as a failing device service would. */
    public static class RefusingActivity extends Activity {
        @Override
        public Context getApplicationContext() {
            // The wrapper returns itself as its application context, so code that asks for it
            // again still gets the refusing wrapper.
            return new ContextWrapper(super.getApplicationContext()) {
                @Override
                public Context getApplicationContext() {
                    return this;
                }

                @Override
                public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
                    throw new SecurityException("refused");
                }
            };
        }
    }

    @Test
    public void failureInsideTheSdkIsLoggedAndNeverReachesTheApp() throws Exception {
        // The plain activity does not start the SDK itself, so initialize is called by hand.
        Activity activity = Robolectric.buildActivity(RefusingActivity.class).setup().get();
        DralatecTraceback.getInstance().initialize(activity, "key");
        // The test expects the refusal to stop startup before the uploader is stored, with an
        // ERROR log carrying the SecurityException and initialize returning normally.
        assertNull(sdk("dispatcher"));
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            logged |= item.type == Log.ERROR && item.throwable instanceof SecurityException;
        }
        assertTrue(logged);
    }

    @Test
    public void tracksForegroundBackgroundAndCurrentActivity() throws Exception {
        final List<String> seen = new ArrayList<>();
        // Only created, so the listener is in place before start and resume.
        ActivityController<UnityPlayerActivity> game = game().create();
        ActivityTracker.getInstance().addListener(new ActivityLifecycleAdapter() {
            @Override
            public void onAppReturnedToForeground(Activity activity) {
                seen.add("foreground");
            }

            @Override
            public void onAppSentToBackground(Activity activity) {
                seen.add("background");
            }
        });
        // Resuming brings the app to the foreground and makes the game the current activity;
        // stopping below sends it to the background, in that order.
        game.start().resume();
        assertSame(game.get(), ActivityTracker.getInstance().getCurrentActivity());
        game.pause().stop();
        assertEquals(List.of("foreground", "background"), seen);
    }

    @Test
    public void eventIsStoredAsTraceAndHandedToReceivers() throws Exception {
        game().setup();
        final EventUploader dispatcher = sdk("dispatcher");
        await(() -> dispatcher.traceStore.getSize() == 1); // the session start, before the receiver is added
        final Events events = new Events();
        dispatcher.addEventListener(events);
        // Sent after the receiver is added, so it is the first event the receiver gets.
        dispatcher.sendEvent("level_done", new JSONObject().put("score", 7));
        await(() -> !events.received.isEmpty());
        JSONObject event = events.received.get(0);
        assertEquals(7, event.getInt("score"));
        assertTrue(event.toString().contains("level_done"));
        assertTrue(event.getLong(EventKeys.SEQUENCE) > 0);
        // At least two, since further records may be stored beside this event.
        await(() -> dispatcher.traceStore.getSize() >= 2); // the session start and this event
    }

    @Test
    public void remoteSettingsAreFetchedAtStart() throws Exception {
        game().setup();
        AppSettings settings = sdk("settings");
        // offline, the fetch waits for connectivity with the settings' own callback
        final Set<RetryCallback> parked = get(((EventSender) sdk("sender")).getReceiver(), "listeners");
        // The settings fetch is expected to be the one request parked in the receiver.
        await(() -> parked.size() == 1);
        // The parked listener's callback field is the settings' fetch callback, whose owner is the
        // started settings instance.
        assertSame(settings, ((SettingsFetchCallback) get(parked.iterator().next(), "callback")).owner);
    }

    @Test
    public void framesArePolledOnlyInTheForeground() throws Exception {
        ActivityController<UnityPlayerActivity> game = game().setup();
        final int[] frames = {0};
        // Counts each frame the dispatcher hands out.
        FrameDispatcher.getInstance().addListener(() -> frames[0]++);
        for (int i = 0; i < 3; i++) frame();
        assertTrue(frames[0] > 0);
        game.pause().stop();
        // Frames sent after the stop must not be counted, so the count has to stay the same.
        int stopped = frames[0];
        for (int i = 0; i < 3; i++) frame();
        assertEquals(stopped, frames[0]);
    }

    @Test
    public void crashEndsTheSessionAndHandsOnToThePreviousHandler() throws Exception {
        final List<Throwable> handedOn = new ArrayList<>();
        // Installed before setup, so the SDK's handler finds it as the previous handler.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
        game().setup();
        final EventUploader dispatcher = sdk("dispatcher");
        await(() -> dispatcher.traceStore.getSize() == 1); // the session start, before the receiver is added
        final Events events = new Events();
        dispatcher.addEventListener(events);
        RuntimeException crash = new RuntimeException("boom");
        // Calls the installed handler directly instead of crashing a thread.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        // The same throwable is passed on to the previous handler exactly once.
        assertEquals(List.of(crash), handedOn);
        await(() -> !events.received.isEmpty()); // the session end event
    }
}
