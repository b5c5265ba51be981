package com.dralatec.traceback.internal;

import android.text.TextUtils;
import android.util.Log;

import com.dralatec.traceback.LogUtils;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * Writes error logs through {@link LogUtils} and forwards them to an optional
 * {@link EventDispatcher} listener.
 */
public final class LogDispatcher {

    private static WeakReference<EventDispatcher> listenerRef;

    // Table and switches used by decryptString
    private static char[] charTable = {};
    private static int charOffset = 122;
    private static boolean decodeBytes = true;
    private static boolean decodeChars = true;

    /**
     * Sets the listener that receives dispatched logs. Only a weak reference to it is kept.
     *
     * @param listener receiver of dispatched logs
     */
    public static void setListener(EventDispatcher listener) {
        listenerRef = new WeakReference<>(listener);
    }

    public static void logThrowable(String tag, String errorMessage, Throwable throwable, boolean extendedLogging) {
        try {
            logErrorWithLine(tag, errorMessage, throwable, extendedLogging, false);
        } catch (Throwable t) {
            return;
        }
    }

    /**
     * Logs tag, message and throwable together with the caller's line number and passes them
     * to the listener.
     */
    public static void logErrorWithLine(String tag, String errorMessage, Throwable throwable, boolean extendedLogging,
                                        boolean doFilter) {
        try {
            int lineNumber = Thread.currentThread().getStackTrace()[4].getLineNumber();
            if (extendedLogging) {
                LogUtils.ExtLogError(tag, errorMessage);
                if (throwable != null) {
                    LogUtils.LogError(tag, decryptString(127, null, null, "").intern(), throwable);
                }
            } else {
                LogUtils.LogError(tag, decryptString(127, null, null, "").intern() + lineNumber);
                LogUtils.LogError(tag, errorMessage, throwable);
            }
            dispatchLog(tag, errorMessage, decryptString(127, null, null, "").intern() + lineNumber, lineNumber, throwable, null, false, doFilter);
        } catch (Throwable t) {
            return;
        }
    }

    /**
     * Logs tag, message and throwable and passes them to the listener with additional data.
     */
    public static void logErrorWithData(String tag, String errorMessage, String location, Throwable throwable,
                                        JSONObject data) {
        try {
            int lineNumber = Thread.currentThread().getStackTrace()[5].getLineNumber();
            dispatchLog(tag, errorMessage, location, lineNumber, throwable, data, true, false);

        } catch (Throwable t) {
        }
    }

    /**
     * Passes tag, message, location and throwable to the listener.
     */
    public static void logError(String tag, String errorMessage, String location, Throwable throwable) {
        try {
            int lineNumber = Thread.currentThread().getStackTrace()[4].getLineNumber();
            dispatchLog(tag, errorMessage, location, lineNumber, throwable, null, false, false);
        } catch (Throwable t) {
        }
    }

    private static void dispatchLog(String tag, String errorMessage, String location,
                                    int lineNumber, Throwable throwable, JSONObject data, boolean setCustomLocation,
                                    boolean doFilter) {
        try {
            if (setCustomLocation) {
                location += decryptString(127, null, null, "").intern() + lineNumber;
                LogUtils.LogError(tag, decryptString(127, null, null, "").intern() + location + decryptString(127, null, null, "").intern());
                LogUtils.LogError(tag, errorMessage, throwable);
            }
            if (listenerRef != null && listenerRef.get() != null) {
                listenerRef.get().sendEventWithData(tag, errorMessage, location, Log.getStackTraceString(throwable), data, doFilter);
            }
        } catch (Throwable t) {
        }
    }

    /**
     * Logs a message with its location and optional source message and passes it to the listener.
     * Nothing is logged when the location is empty.
     */
    public static void logMessage(String tag, String errorMessage, String location, String sourceMessage) {
        try {
            int lineNumber =Thread.currentThread().getStackTrace()[2].getLineNumber();
            if (TextUtils.isEmpty(
                    location)) {
                return;
            }
            location += decryptString(127, null, null, "").intern() + lineNumber;
            LogUtils.LogError(tag, decryptString(127, null, null, "").intern() + location + decryptString(127, null, null, "").intern());
            LogUtils.LogError(tag, new StringBuilder().append(errorMessage).append(sourceMessage != null ? decryptString(127, null, null, "").intern() + sourceMessage : "").toString());
            if (listenerRef != null && listenerRef.get() != null) {
                listenerRef.get().sendEvent(tag, errorMessage, location, sourceMessage);
            }
        } catch (Throwable t) {
        }
    }

    /**
     * Decodes an obfuscated string by looking up its reversed input in the character table.
     */
    private static String decryptString(int shift, String chars, int[] codes, String bytes)
            throws UnsupportedEncodingException {
        byte[] byteInput = bytes != null ? new byte[bytes.length()] : null;
        char[] charInput = chars != null ? chars.toCharArray() : null;
        char[] table = charTable;
        int offset = charOffset;
        if (decodeBytes) {
            int length = byteInput.length;
            char[] result = new char[length];
            for (int i = 0; i < length; i++) {
                result[i] = (char) (table[byteInput[length - 1 - i] + shift] - offset);
            }
            return new String(result);
        }
        if (!decodeChars) {
            int length = codes.length;
            char[] result = new char[length];
            for (int i = 0; i < length; i++) {
                result[i] = (char) (table[codes[length - 1 - i] - shift] - offset);
            }
            return new String(result);
        }
        int length = charInput.length;
        char[] result = new char[length];
        for (int i = 0; i < length; i++) {
            result[i] = (char) (table[charInput[length - 1 - i] - shift] - offset);
        }
        return new String(result);
    }
}
