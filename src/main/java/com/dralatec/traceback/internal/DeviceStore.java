package com.dralatec.traceback.internal;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.List;

public final class DeviceStore {
    private Context context;

    DeviceStore(Context context) {
        this.context = context;
    }

    /** The installed packages. */
    List<PackageInfo> getEntries() {
        return context.getPackageManager().getInstalledPackages(0);
    }
}
