// Stand-in for the Tenjin attribution SDK (com.tenjin.android.TenjinSDK): only the static instance field the SDK
// looks up by reflection. No network and no attribution: the instance stays null.
package com.tenjin.android;

public class TenjinSDK {
    private static TenjinSDK instance;
}
