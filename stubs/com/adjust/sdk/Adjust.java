// Stand-in for the Adjust attribution SDK (com.adjust.sdk.Adjust). No network and no attribution by itself: the
// attribution stays null unless a test's own call to setAttribution gives one.
package com.adjust.sdk;

public final class Adjust {
    private static final AdjustInstance defaultInstance = new AdjustInstance();

    public static AdjustInstance getDefaultInstance() {
        return defaultInstance;
    }

    public static String getAdid() {
        return null;
    }

    public static void setAttribution(AdjustAttribution attribution) {
        defaultInstance.attribution = attribution;
    }
}
