// Stand-in for the Unity engine's player view (com.unity3d.player.UnityPlayer). The engine is not rebuilt: this view
// takes the lifecycle calls and input events the activity forwards, and UnitySendMessage logs what the game receives.
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.InputEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public static final String TAG = "Unity";

    public UnityPlayer(Context context) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(TAG, "UnitySendMessage " + gameObject + "." + method + "(" + message + ")");
    }

    public void quit() {
        Log.i(TAG, "player quit");
    }

    public void pause() {
        Log.i(TAG, "player pause");
    }

    public void resume() {
        Log.i(TAG, "player resume");
    }

    public void lowMemory() {
        Log.i(TAG, "player lowMemory");
    }

    public void configurationChanged(Configuration newConfig) {
        Log.i(TAG, "player configurationChanged " + newConfig.orientation);
    }

    public void windowFocusChanged(boolean hasFocus) {
        Log.i(TAG, "player windowFocusChanged " + hasFocus);
    }

    /**
     * Reports every event as handled; the real player hands it to the engine.
     */
    public boolean injectEvent(InputEvent event) {
        Log.i(TAG, "player injectEvent " + event);
        return true;
    }
}
