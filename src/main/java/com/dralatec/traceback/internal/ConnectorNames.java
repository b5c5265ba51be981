package com.dralatec.traceback.internal;

/** Short names of the connector classes the manager loads; no connector ships with this project. */
final class ConnectorNames {
    /**
     * Empty, so a loop over it loads nothing.
     */
    static final String[] ALL = {};
}
