// Stand-in for the ad SDK's rating helper: shows no prompt and opens nothing.
package com.appsflyer.adx.custom.utils;

import android.content.Context;

public class AppUtils {

    public static void showRate(Context context) {
    }
}
