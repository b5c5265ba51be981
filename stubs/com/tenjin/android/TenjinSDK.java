// Stand-in for the Tenjin attribution SDK (com.tenjin.android.TenjinSDK): only the field shapes read by reflection. No
// network and no attribution: the instance stays null.
package com.tenjin.android;

import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Map;

public class TenjinSDK {
    private static TenjinSDK instance;
    private Map<String, Long> longValues = new HashMap<String, Long>();
    private Map<String, String> stringValues = new HashMap<String, String>();
    private Callback callback;
    private AsyncTask task;
    private String key;

    private Map values() {
        return new HashMap<String, String>();
    }
}
