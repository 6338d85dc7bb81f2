package com.lemon.faceu.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppInstallUtils {

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
