package com.dralatec.traceback.internal;

/**
 * ActivityEventForwarder subclass that adds nothing and only passes the bridge and key to its
 * parent.
 */
final class ViewEventForwarder extends ActivityEventForwarder {
    ViewEventForwarder(AbstractAdBridge bridge, String key) { super(bridge, key); }
}
