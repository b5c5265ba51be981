// Stand-in for the ironSource mediation SDK (com.ironsource.mediationsdk.IronSource): lifecycle calls only, no network.
package com.ironsource.mediationsdk;

import android.app.Activity;

public class IronSource {
    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
