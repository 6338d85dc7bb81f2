/*
 * Offers two static permission helpers. openAppSettings first tries to launch a package whose name
 * comes from global config entry 43. When that name is empty or the launch fails, it opens the
 * system App Info page for this app. isPermissionGranted returns 1 for granted and 0 for denied.
 * On Android M and above it combines the app-op check with the runtime permission check. Below M,
 * or after any thrown error, it returns 1.
 */
package com.teltenia.camerapro.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.AppOpsManagerCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.sdk.utils.Logger;
import com.lemon.faceu.sdk.utils.StringUtils;

public class PermissionManager {
    public static void openAppSettings(Context context) {
        String packageName = AppContext.getInstance().getGlobalConfig().getString(43);
        if (!StringUtils.isEmpty(packageName)) {
            try {
                // If the launch intent cannot be found or started, the catch falls through to the
                // settings page.
                Intent appIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                context.startActivity(appIntent);
                // Returning here keeps the settings page from opening on top of the launched app.
                return;
            } catch (Exception e) {
                // go to next step if error occurs
            }
        }

        try {
            //Open the specific App Info page:
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The package: URI selects this app's own details page, not the page for the
            // configured package.
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.e("PermissionManager", "go to setting page error");
        }
    }

    public static int isPermissionGranted(Context context, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                boolean granted;
                // Permissions with no matching app op give an empty op, and only the runtime
                // permission check is used.
                String op = AppOpsManagerCompat.permissionToOp(permission);
                if (TextUtils.isEmpty(op)) {
                    granted = (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED);
                } else {
                    // Both conditions must hold, so an op that is not ignored still fails when the
                    // runtime permission is denied.
                    final int result = AppOpsManagerCompat.noteProxyOp(context, op, context.getPackageName());
                    // 1 means the app op is ignored
                    granted = (result != 1)
                            && (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED);
                }
                return granted ? 1 : 0;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // Reached below M, where permissions are granted at install, and after any exception
        // above.
        return 1;
    }
}
