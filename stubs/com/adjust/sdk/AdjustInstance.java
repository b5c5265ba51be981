// Stand-in for the Adjust SDK's instance (com.adjust.sdk.AdjustInstance): it has no attribution.
package com.adjust.sdk;

public final class AdjustInstance {
    public AdjustAttribution getAttribution() {
        return null;
    }
}
