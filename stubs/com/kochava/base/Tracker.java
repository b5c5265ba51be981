// Stand-in for the Kochava attribution SDK (com.kochava.base.Tracker). No network and no attribution: the
// attribution stays empty.
package com.kochava.base;

public final class Tracker {
    public static String getAttribution() {
        return "";
    }

    public static String getDeviceId() {
        return null;
    }
}
