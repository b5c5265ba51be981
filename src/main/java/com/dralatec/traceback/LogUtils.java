package com.dralatec.traceback;

import android.util.Log;

public class LogUtils {

    /** Turns on the SDK's debug logs (and Keeva's, see KeevaStore). */
    public static boolean logDebug;

    /**
     * Debug output is dropped unless logDebug is set. Errors are always logged.
     */
    public static void LogDebug(String tag, String message) {
        if (logDebug) {
            Log.d(tag, message);
        }
    }

    public static void LogDebug(String tag, String message, Object extra) {
        if (logDebug) {
            // The extra is appended after a space, so LogDebug(t, "count", 3) logs "count 3". A
            // null extra prints "null".
            Log.d(tag, message + " " + extra);
        }
    }

    public static void LogError(String tag, String message) {
        Log.e(tag, message);
    }

    public static void LogError(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
    }

    /** Messages aimed at the integrating developer; always written. */
    public static void ExtLogError(String tag, String message) {
        Log.e(tag, message);
    }
}
