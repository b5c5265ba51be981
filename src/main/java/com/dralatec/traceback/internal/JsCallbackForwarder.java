/*
 * Wraps a JsCallback so that its result and error are delivered again on the owner bridge's
 * connector thread, not on the thread that reported them. Each call posts a new task that captures
 * the string argument.
 */
package com.dralatec.traceback.internal;

import com.dralatec.traceback.JsCallback;
import com.dralatec.traceback.SafeRunnable;

/**
 * Hands the JS results of a connector call to the connector thread.
 */
final class JsCallbackForwarder implements JsCallback {
    private final AbstractAdBridge owner;
    private final JsCallback callback;

    JsCallbackForwarder(AbstractAdBridge owner, JsCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onResult(final String result) {
        owner.runOnConnectorThread(new SafeRunnable() {
            @Override
            public void safeRun() { callback.onResult(result); }
        });
    }

    @Override
    public void onError(final String error) {
        owner.runOnConnectorThread(new SafeRunnable() {
            @Override
            public void safeRun() { callback.onError(error); }
        });
    }
}
