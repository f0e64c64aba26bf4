/*
 * Reports whether a package is installed by asking PackageManager for its info;
 * NameNotFoundException means it is absent.
 */
package com.android.bookgarden.utli;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {

    /**
     * 是否安装了包名为 packageName 的应用
     */
    public static boolean isInstallApk(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
