package com.dralatec.traceback.internal;

import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.SafeRunnable;

import org.json.JSONObject;

/**
 * Runs a connector's local event on the connector thread instead of the firing thread.
 */
final class LocalEventForwarder extends LocalEvent {
    private final AbstractAdBridge owner;
    private final LocalEvent event;

    LocalEventForwarder(AbstractAdBridge owner, LocalEvent event) {
        this.owner = owner;
        this.event = event;
    }

    @Override
    public void onEvent(final JSONObject data, final Object... args) {
        // data and args are handed over as the same objects, not copied, so changes made after
        // firing are visible to the event.
        owner.runOnConnectorThread(new SafeRunnable() {
            @Override
            public void safeRun() { event.onEvent(data, args); }
        });
    }
}
