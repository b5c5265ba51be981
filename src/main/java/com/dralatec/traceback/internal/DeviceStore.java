/*
 * Queries the package manager through the stored context: it lists installed packages, filters a
 * name list to those installed, and reads first-install times. A package counts as installed when
 * getFirstInstallTime returns a positive value, which happens only when the package lookup
 * succeeds.
 */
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
    List<PackageInfo> getInstalledPackages() {
        return context.getPackageManager().getInstalledPackages(0);
    }

    /** The given package names that are installed. */
    List<String> filterInstalled(List<String> packageNames) {
        // Input order is kept, and a name given twice appears twice if installed.
        List<String> installed = new ArrayList<>();
        for (String packageName : packageNames) {
            if (isInstalled(packageName)) installed.add(packageName);
        }
        return installed;
    }

    /** First-install time of a package, 0 when it is not installed. */
    long getFirstInstallTime(String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).firstInstallTime;
        } catch (Exception e) {
            return 0;
        }
    }

    boolean isInstalled(String packageName) {
        return getFirstInstallTime(packageName) > 0;
    }
}
