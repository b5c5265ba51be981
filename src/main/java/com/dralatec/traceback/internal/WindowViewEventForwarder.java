package com.dralatec.traceback.internal;

/**
 * ActivityEventForwarder subclass that adds nothing and only passes the bridge and key to its
 * parent.
 */
final class WindowViewEventForwarder extends ActivityEventForwarder {
    WindowViewEventForwarder(AbstractAdBridge bridge, String key) { super(bridge, key); }
}
