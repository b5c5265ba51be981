/*
 * Receives the device id that the helper asked AppMetrica for, and passes it with the helper's
 * params map to sendReport. It then sets the helper's reported flag so the helper's retry loop
 * stops. Any throwable on that path is logged through LogDispatcher with three labels built by
 * decode. decode rebuilds each label from the stringData table by copying a slice, then may undo a
 * running difference, rotate, reverse and shift each char down.
 */
package com.dralatec.traceback.internal;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.yandex.metrica.AppMetricaDeviceIDListener;

final class DeviceIdListener implements AppMetricaDeviceIDListener {

    /**
     * Table that decode reads from; each call copies params[1] chars starting at index params[0].
     */
    private static char[] stringData = {};

    private MetricaDeviceIdHelper owner;
    private AttributionCallback callback;

    DeviceIdListener(MetricaDeviceIdHelper owner, AttributionCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    /**
     * reported is set only after sendReport returns, so if sendReport throws, the helper's next
     * scheduled run requests the id again while it still has retries.
     */
    public void onLoaded(@Nullable String deviceId) {
        try {
            owner.sendReport(callback, owner.getMetricaParams(), deviceId);
            owner.reported = true;
        } catch (Throwable t) {
            LogDispatcher.logErrorWithData(
                    decode(new int[4], false, "").intern(),
                    decode(new int[4], true, "").intern(),
                    decode(new int[4], true, null).intern(),
                    t,
                    null);
        }
    }

    /**
     * Errors are ignored here; the helper reposts itself every 5 s and, once its retries run out,
     * reads the id from the params map instead.
     */
    public void onError(@NonNull AppMetricaDeviceIDListener.Reason reason) {
    }

    /**
     * params holds, in order, the start index, length, amount to subtract and rotation count;
     * passing null flags skips the difference step.
     */
    private static String decode(int[] params, boolean reverse, String flags) {
        try {
            byte[] flagBytes = flags != null ? new byte[flags.length()] : null;
            int start = params[0];
            int length = params[1];
            int subtract = params[2];
            int rotate = params[3];
            char[] chars = new char[length];
            System.arraycopy(stringData, start, chars, 0, length);

            char[] decoded;
            if (flagBytes == null) {
                decoded = chars;
            } else {
                // Each output char is twice the copied char minus the previous output char, plus
                // one where the flag byte is 1; with flag 0, inputs 5 and 5 give 10 then 0.
                decoded = new char[length];
                char previous = '\0';
                for (int i = 0; i < length; i++) {
                    if (flagBytes[i] == 1) {
                        decoded[i] = (char) ((chars[i] << 1) + 1 - previous);
                    } else {
                        decoded[i] = (char) ((chars[i] << 1) - previous);
                    }
                    previous = decoded[i];
                }
            }

            // Rotates left by rotate positions: length 5 and rotate 2 turn abcde into cdeab.
            if (rotate > 0) {
                char[] copy = new char[length];
                System.arraycopy(decoded, 0, copy, 0, length);
                int split = length - rotate;
                System.arraycopy(copy, 0, decoded, split, rotate);
                System.arraycopy(copy, rotate, decoded, 0, split);
            }

            char[] result;
            if (reverse) {
                result = new char[length];
                for (int i = 0; i < length; i++) {
                    result[i] = decoded[length - i - 1];
                }
            } else {
                result = decoded;
            }

            // Runs after any reversal; when reverse is false, result is the same array as decoded
            // and is changed in place.
            if (subtract > 0) {
                for (int i = 0; i < length; i++) {
                    result[i] -= params[2];
                }
            }
            return new String(result);
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    /**
     * The unchecked cast to T lets a checked throwable escape without a throws clause; the
     * RuntimeException return type lets callers write throw at the call site.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
