/*
 * Callback for reported frame changes, added and removed through setupFrameListener.
 */
package com.dralatec.traceback;

public interface FrameListener {
    void onFrameChanged();
}
