package com.dralatec.traceback.internal;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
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

    /** The given package names that are installed. */
    List<String> filterKeys(List<String> keys) {
        List<String> installed = new ArrayList<>();
        for (String key : keys) {
            if (contains(key)) installed.add(key);
        }
        return installed;
    }

    /** First-install time of a package, 0 when it is not installed. */
    long getTimestamp(String key) {
        try {
            return context.getPackageManager().getPackageInfo(key, 0).firstInstallTime;
        } catch (Exception e) {
            return 0;
        }
    }

    boolean contains(String key) {
        return getTimestamp(key) > 0;
    }
}
