// Stand-in for the Kochava attribution SDK (com.kochava.base.Tracker). No network and no attribution by itself: the
// attribution stays empty unless a test's own call to setAttribution gives one.
package com.kochava.base;

public final class Tracker {
    private static String attribution = "";

    public static String getAttribution() {
        return attribution;
    }

    public static String getDeviceId() {
        return null;
    }

    public static void setAttribution(String json) {
        attribution = json;
    }
}
