// Stand-in for the Adjust SDK's attribution (com.adjust.sdk.AdjustAttribution), used only as a type.
package com.adjust.sdk;

public class AdjustAttribution {
}
