package com.dralatec.traceback;

import android.app.Activity;
import android.content.Context;

public final class DralatecTraceback {
    private static final DralatecTraceback INSTANCE = new DralatecTraceback();

    private Context appContext;
    private String appKey;

    private DralatecTraceback() {
    }

    public static DralatecTraceback getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize(Activity activity, String appKey) {
        if (appContext != null) return;
        appContext = activity.getApplicationContext();
        this.appKey = appKey;
    }
}
