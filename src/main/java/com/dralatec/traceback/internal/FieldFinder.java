/*
 * Owns one ListenerReflector and one ObjectFieldFinder, created with the FieldFinder; each getter
 * returns the same instance on every call.
 */
package com.dralatec.traceback.internal;

final class FieldFinder {
    private final ListenerReflector listenerReflector = new ListenerReflector();
    private final ObjectFieldFinder objectFieldFinder = new ObjectFieldFinder();

    ListenerReflector getListenerReflector() {
        return listenerReflector;
    }

    ObjectFieldFinder getObjectFieldFinder() {
        return objectFieldFinder;
    }
}
