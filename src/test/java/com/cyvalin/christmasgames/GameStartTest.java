/*
 * Robolectric tests that start the game activity through GameTestSupport and check the Unity log.
 * They cover the language message, the ad load attempt, the Flurry session start, and the
 * forwarding of lifecycle, key, touch, memory and focus events to the player.
 */
package com.cyvalin.christmasgames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ComponentCallbacks2;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

public class GameStartTest extends GameTestSupport {
    /**
     * Collects, in log order, the second space-separated word of each "player ..." line under the
     * Unity tag; for example "player resume" gives "resume".
     */
    private static List<String> player() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            if (item.msg.startsWith("player ")) out.add(item.msg.split(" ")[1]);
        }
        return out;
    }

    @Test
    public void startSendsLanguageLoadsAdsAndOpensFlurrySession() {
        start();
        // unityMessages idles the looper for a frame first, so messages posted during start are
        // already logged.
        assertEquals("Obj_Za_Lokalizaciju.Lokalizacija(en)", unityMessages().get(0));
        assertSame(RuntimeEnvironment.getApplication(), UnityPlayerActivity.instancaGameAppClass);
        assertTrue(ShadowLog.getLogsForTag("FLURRY_LOG_TAG").get(0).msg.contains("started"));
        assertTrue(ShadowLog.getLogsForTag("interstitial_helper_log").stream().anyMatch(l -> l.msg.contains("Ad mob failed to load")));
        // Tearing down the activity should add "pause" and "quit" after the "resume" from start,
        // and clear the application reference.
        controller.pause().stop().destroy();
        assertEquals(List.of("resume", "pause", "quit"), player());
        assertNull(UnityPlayerActivity.instancaGameAppClass);
    }

    @Test
    public void keysTouchesAndMemoryWarningsReachThePlayer() {
        start();
        // The back key and the touch below each show up as one "injectEvent".
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Two trim levels are sent, but only one "lowMemory" is expected in the list below.
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        activity.onWindowFocusChanged(true);
        assertEquals(List.of("resume", "injectEvent", "injectEvent", "lowMemory", "windowFocusChanged"), player());
    }
}
