// Stand-in for the Adjust attribution SDK (com.adjust.sdk.Adjust). No network and no attribution: the default
// instance's attribution stays null.
package com.adjust.sdk;

public final class Adjust {
    private static final AdjustInstance defaultInstance = new AdjustInstance();

    public static AdjustInstance getDefaultInstance() {
        return defaultInstance;
    }

    public static String getAdid() {
        return null;
    }
}
