/*
 * Returns fixed values: not secure, empty host, path and label, batches of 50, a flush delay of 30
 * seconds (30000 ms), and empty filter lists.
 */
package com.dralatec.traceback.internal;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Batching and upload policy of EventUploader. */
public final class ConnectionConfig {
    boolean isSecure() { return false; }
    String getPath() { return ""; }
    String getHost() { return ""; }
    int getBatchSize() { return 50; }
    long getFlushDelay() { return TimeUnit.SECONDS.toMillis(30); }
    /**
     * Each list getter returns a new ArrayList per call, so a caller may modify it without
     * affecting later calls.
     */
    List<String> getDiscardedEvents() { return new ArrayList<String>(); }
    List<String> getSkippedNames() { return new ArrayList<String>(); }
    List<String> getExcludedKeys() { return new ArrayList<String>(); }
    String getDefaultLabel() { return ""; }
}
