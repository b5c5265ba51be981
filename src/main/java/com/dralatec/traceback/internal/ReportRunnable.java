/*
 * Delivers a finished report to the AttributionCallback on the thread that runs it, passing a
 * decoded label along with the params and device id captured at construction.
 */
package com.dralatec.traceback.internal;

import com.dralatec.traceback.SafeRunnable;

import java.util.Map;

final class ReportRunnable extends SafeRunnable {

    private static long stringKey = 1813143304582742932L;

    private MetricaDeviceIdHelper owner;
    private AttributionCallback callback;
    private Map params;
    private String deviceId;

    ReportRunnable(MetricaDeviceIdHelper owner, AttributionCallback callback, Map params, String deviceId) {
        this.owner = owner;
        this.callback = callback;
        this.params = params;
        this.deviceId = deviceId;
    }

    @Override
    public void safeRun() {
        callback.onAttribution(decode("\0").intern(), params, deviceId);
    }

    // first char is the key for the rest
    private static String decode(String s) {
        // The input must hold at least one char, or chars[0] throws. Each later char at index i is
        // XORed with i times the key and with stringKey, then cut to 16 bits.
        char[] chars = s.toCharArray();
        char key = chars[0];
        char[] result = new char[chars.length - 1];
        for (int i = 1; i < chars.length; i++) {
            result[i - 1] = (char) (chars[i] ^ i * key ^ stringKey);
        }
        return new String(result);
    }
}
