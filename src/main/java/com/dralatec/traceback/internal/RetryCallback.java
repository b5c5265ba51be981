package com.dralatec.traceback.internal;

/**
 * Holds a request that SendTask found offline. When a connection comes back, it resends the same
 * callback and producer through the sender.
 */
final class RetryCallback implements ConnectivityListener {
    private SendTask sendTask;
    private ResponseCallback callback;
    private EventSender.Producer producer;

    RetryCallback(SendTask sendTask, ResponseCallback callback, EventSender.Producer producer) {
        super();
        this.sendTask = sendTask;
        this.callback = callback;
        this.producer = producer;
    }

    @Override
    public final void onConnected() {
        // It removes itself first so that later connection events cannot send this request twice.
        // dispatch may park it again in a new RetryCallback.
        this.sendTask.sender.receiver.removeListener(this);
        this.sendTask.sender.dispatch(this.callback, this.producer);
    }
}
