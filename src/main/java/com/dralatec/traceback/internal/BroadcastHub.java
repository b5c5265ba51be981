/*
 * Keeps a process-wide registry of receivers with their intent filters and delivers sent intents
 * to them by action. send matches receivers while holding the lock, then posts one main-thread
 * task per match. Receivers are checked in registration order because of the LinkedHashMap.
 */
package com.dralatec.traceback.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dralatec.traceback.SafeRunnable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-local broadcast: receivers registered here get matching intents on the main thread.
 */
final class BroadcastHub {
    private static BroadcastHub instance;
    private final Context appContext;
    private final Map<BroadcastReceiver, IntentFilter> receivers = new LinkedHashMap<BroadcastReceiver, IntentFilter>();

    private BroadcastHub(Context context) {
        // Only the application context is kept, so the singleton does not hold on to the first
        // caller's activity.
        this.appContext = context.getApplicationContext();
    }

    /**
     * Once the instance exists, later calls ignore their context argument.
     */
    static synchronized BroadcastHub getInstance(Context context) {
        if (instance == null) {
            instance = new BroadcastHub(context);
        }
        return instance;
    }

    synchronized void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // Registering the same receiver again replaces its filter instead of adding a second
        // entry.
        receivers.put(receiver, filter);
    }

    synchronized IntentFilter unregisterReceiver(BroadcastReceiver receiver) {
        return receivers.remove(receiver);
    }

    void send(final Intent intent) {
        List<BroadcastReceiver> targets = new ArrayList<BroadcastReceiver>();
        // Targets are copied under the lock, so a receiver may register or unregister from
        // onReceive without a ConcurrentModificationException.
        synchronized (this) {
            for (Map.Entry<BroadcastReceiver, IntentFilter> entry : receivers.entrySet()) {
                // Only the action is matched; data, categories and types in the filter play no
                // part.
                if (entry.getValue().hasAction(intent.getAction())) {
                    targets.add(entry.getKey());
                }
            }
        }
        for (final BroadcastReceiver receiver : targets) {
            MainThreadRunner.post(new SafeRunnable() {
                @Override
                public void safeRun() { receiver.onReceive(appContext, intent); }
            });
        }
    }
}
