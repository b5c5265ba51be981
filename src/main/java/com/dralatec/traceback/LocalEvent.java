package com.dralatec.traceback;

import android.content.BroadcastReceiver;

import org.json.JSONObject;

/**
 * An event fired by name; holds the receiver it was registered with.
 */
public abstract class LocalEvent {
    private BroadcastReceiver broadcastReceiver;

    /**
     * args carry any values sent with the event beyond the data JSON.
     */
    public abstract void onEvent(JSONObject data, Object... args);

    /**
     * Stored so the receiver can be retrieved later with getBroadcastReceiver.
     */
    public void setBroadcastReceiver(BroadcastReceiver receiver) { this.broadcastReceiver = receiver; }

    public BroadcastReceiver getBroadcastReceiver() { return broadcastReceiver; }
}
