package com.dralatec.traceback.internal;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Batching and upload policy of EventDispatcher2. */
public final class ConnectionConfig {
    boolean isSecure() { return false; }
    String getPath() { return ""; }
    String getHost() { return ""; }
    int getPort() { return 50; }
    long getTimeout() { return TimeUnit.SECONDS.toMillis(30); }
    List<String> getParams() { return new ArrayList<String>(); }
    List<String> getCookies() { return new ArrayList<String>(); }
    List<String> getExcludedKeys() { return new ArrayList<String>(); }
    String getDefaultLabel() { return ""; }
}
