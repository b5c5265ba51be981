package com.dralatec.traceback.internal;

/**
 * A feature switch that always reports enabled.
 */
final class Prode {
    static boolean isEnabled() {
        return true;
    }
}
