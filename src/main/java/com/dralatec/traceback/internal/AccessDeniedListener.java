/*
 * Callback that AccessDeniedTask invokes when access is refused.
 */
package com.dralatec.traceback.internal;

public interface AccessDeniedListener {
    void onAccessDenied();
}
