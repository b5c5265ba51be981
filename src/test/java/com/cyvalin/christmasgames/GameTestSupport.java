package com.cyvalin.christmasgames;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Starts the game's activity as the app does and reads what reached Unity. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestSupport {
    protected ActivityController<UnityPlayerActivity> controller;
    protected UnityPlayerActivity activity;

    protected void start() {
        // the SDK it starts polls every frame while the game is in front: frames run only as the clock advances
        ShadowChoreographer.setPaused(true);
        // setup() drives the activity through create, start and resume, so "resume" is logged when
        // it returns.
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        activity = controller.get();
    }

    protected static void idle() {
        // one frame on, so a pending layout pass lifts its barrier and the posted work runs
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** The messages the game sent to Unity, as "Object.Method(message)". */
    protected static List<String> unityMessages() {
        // Idles first, so messages still posted on the main looper are logged before they are
        // read.
        idle();
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            // Keeps only UnitySendMessage entries, with that prefix stripped.
            if (item.msg.startsWith("UnitySendMessage ")) out.add(item.msg.substring("UnitySendMessage ".length()));
        }
        return out;
    }

    protected void network(boolean wifiConnected) {
        network(activity, wifiConnected);
    }

    /** The device's Wi-Fi, connected or not, beside a mobile network that is down. */
    static void network(Activity activity, boolean wifiConnected) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = networkInfo(ConnectivityManager.TYPE_WIFI, "WIFI", wifiConnected);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        // Mobile is always down.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, networkInfo(ConnectivityManager.TYPE_MOBILE, "MOBILE", false));
        // The active network is Wi-Fi when it is connected and none otherwise, so code checking
        // the active network sees the device offline.
        shadowOf(cm).setActiveNetworkInfo(wifiConnected ? wifi : null);
    }

    private static NetworkInfo networkInfo(int type, String name, boolean connected) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, 0, connected,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        // The factory takes no name, so the type name is set by reflection.
        ReflectionHelpers.setField(info, "mTypeName", name);
        return info;
    }
}
