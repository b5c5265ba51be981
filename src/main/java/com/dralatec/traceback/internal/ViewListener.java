package com.dralatec.traceback.internal;

import android.view.View;

/**
 * Callback for a root view added to or removed from tracking; ViewAdHandler and WindowAdHandler
 * implement it.
 */
interface ViewListener {
    void onViewAdded(View view);
    void onViewRemoved(View view);
}
