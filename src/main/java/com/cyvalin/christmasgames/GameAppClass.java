/*
 * Application subclass that at startup stores itself in UnityPlayerActivity's static field and
 * initialises Flurry with that class's key. FlurryActCreated and FlurryActDestroyed bracket one
 * Flurry session around a stored activity.
 */
package com.cyvalin.christmasgames;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.flurry.android.FlurryAgent;

public class GameAppClass extends Application {
    private Activity flurryActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        UnityPlayerActivity.instancaGameAppClass = this;
        FlurryAgent.init(this, UnityPlayerActivity.MY_FLURRY_APIKEY);
    }

    public void FlurryActCreated(Activity activity) {
        flurryActivity = activity;
        FlurryAgent.onStartSession(activity);
        Log.i(UnityPlayerActivity.FLURRY_LOG_TAG, "Flurry session started");
    }

    /**
     * Pairs with FlurryActCreated: it ends the session on that call's activity and then forgets
     * the activity.
     */
    public void FlurryActDestroyed() {
        FlurryAgent.onEndSession(flurryActivity);
        Log.i(UnityPlayerActivity.FLURRY_LOG_TAG, "Flurry session ended");
        flurryActivity = null;
    }
}
