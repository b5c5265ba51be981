/*
 * Caches, in static fields, the screen size of the last activity passed to updateScreenSize.
 */
package com.dralatec.traceback.internal;

import android.app.Activity;
import android.util.DisplayMetrics;

final class DeviceInfo {
    /**
     * Zero until the first update; the fields are neither volatile nor synchronized.
     */
    static int screenWidth;
    static int screenHeight;

    private DeviceInfo() {
    }

    static void updateScreenSize(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }
}
