// Stand-in for the Adjust SDK's instance (com.adjust.sdk.AdjustInstance): it holds only the attribution a test gives.
package com.adjust.sdk;

public final class AdjustInstance {
    AdjustAttribution attribution;

    public AdjustAttribution getAttribution() {
        return attribution;
    }
}
