/*
 * Runs or schedules Runnables on the Android main thread through one shared Handler that is
 * created when the class loads.
 */
package com.dralatec.traceback.internal;

import android.os.Handler;
import android.os.Looper;

import com.dralatec.traceback.SafeRunnable;

public final class MainThreadRunner {
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static Handler getHandler() {
        return mainHandler;
    }

    public static void runOnMainThread(Runnable runnable) {
        // On the main thread the runnable runs at once and synchronously; from any other thread it
        // is queued to run later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public static void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static void postDelayed(SafeRunnable runnable, long delayMs) {
        mainHandler.postDelayed(runnable, delayMs);
    }
}
