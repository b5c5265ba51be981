/*
 * Calls SettingsFetchCallback directly on an AppSettings built per test instance, with no request
 * sent, and reads from the main looper's queue when the next fetch is due. A 200 answer is
 * expected to be stored, parsed, announced to listeners and re-armed 12 hours on. A 403 leaves
 * nothing scheduled, and a 500 re-arms after 5 seconds.
 */
package com.dralatec.traceback.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Remote settings: a fetched answer is cached and applied, and the fetch is re-armed as the answer decides. */
@RunWith(RobolectricTestRunner.class)
public class RemoteSettingsTest extends SdkTestBase {
    private final Context context = RuntimeEnvironment.getApplication();
    private final AppSettings settings = new AppSettings(context, new EventSender(context), new ServerUrls(),
            new TraceSettings("key"), false);

    /**
     * Delay until the next task on the main looper: its due uptime minus the current uptime, or -1
     * when the queue is empty; a fetch due at now + 43,200,000 ms gives 43,200,000.
     */
    private long nextFetchInMillis() {
        Duration next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime();
        return next.isZero() ? -1 : next.toMillis() - SystemClock.uptimeMillis();
    }

    @Test
    public void answerIsCachedAppliedAndFetchedAgainLater() throws Exception {
        final int[] loaded = {0};
        settings.registerListener(s -> loaded[0]++, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(settings.preferenceStore.isExpired("", 60000)); // "" is what the hidden key gives

        // A 200 whose body holds a one-element hosts array.
        new SettingsFetchCallback(settings).onResponse(new ServerResponse("{\"hosts\":[\"a\"]}", 200, "OK"));
        assertFalse(settings.preferenceStore.isExpired("", 60000));
        assertEquals("a", settings.getJson().getJSONArray("hosts").getString(0));
        // Listener notification is posted to the main looper, so it has to be drained before the
        // count is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, loaded[0]);
        assertTrue(settings.isLoaded());
        // 12 hours is 43,200,000 ms.
        assertEquals(TimeUnit.HOURS.toMillis(12), nextFetchInMillis());
    }

    @Test
    public void failedFetchIsRetriedUnlessAccessIsDenied() {
        SettingsFetchCallback callback = new SettingsFetchCallback(settings);
        // A 403 schedules no later fetch and leaves the settings not loaded.
        callback.onResponse(new ServerResponse("", 403, "Forbidden"));
        assertEquals(-1, nextFetchInMillis());
        assertFalse(settings.isLoaded());

        callback.onResponse(new ServerResponse("", 500, "Server Error"));
        // A 500 re-arms the fetch 5000 ms on.
        assertEquals(5000, nextFetchInMillis());
    }
}
