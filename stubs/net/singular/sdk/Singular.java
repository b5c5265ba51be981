// Stand-in for the Singular attribution SDK (net.singular.sdk.Singular). No network and no attribution: the ready
// flag (its only boolean field, read by reflection) stays false, so no data is asked for.
package net.singular.sdk;

public final class Singular {
    private static boolean ready;

    public static void getAttributionData(AttributionDataHandler h) {
    }
}
