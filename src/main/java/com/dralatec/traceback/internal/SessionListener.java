package com.dralatec.traceback.internal;

public interface SessionListener {
    void onAccessDenied();
}
