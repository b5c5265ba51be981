package com.dralatec.traceback;

/** A connector callback that the bridge re-posts to the connector thread. */
public abstract class CallbackSafeRunnable extends SafeRunnable {}
