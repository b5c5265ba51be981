// Stand-in for the Adjust SDK's attribution (com.adjust.sdk.AdjustAttribution): public String fields, read by reflection.
package com.adjust.sdk;

public class AdjustAttribution {
    public String network;
    public String campaign;
}
