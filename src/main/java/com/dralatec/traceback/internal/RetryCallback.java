package com.dralatec.traceback.internal;

final class RetryCallback implements ConnectivityListener {
    private SendTask outer;
    private Callback2 callback;
    private EventSender.Producer producer;

    RetryCallback(SendTask task, Callback2 callback, EventSender.Producer producer) {
        super();
        this.outer = task;
        this.callback = callback;
        this.producer = producer;
    }

    @Override
    public final void onConnected() {
        this.outer.sender.receiver.removeListener(this);
        this.outer.sender.dispatch(this.callback, this.producer);
    }
}
