/*
 * Checks whether any package is installed by asking PackageManager for its info;
 * NameNotFoundException means it is not installed.
 */
package com.zalrevex.weishi.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class BaiduMapUtil {

    public boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
