package com.dralatec.traceback.internal;

final class ConnectorNames {
    static final String[] ALL = {};
}
