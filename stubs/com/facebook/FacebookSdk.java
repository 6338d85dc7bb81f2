// Stand-in for the social SDK's entry class: remembers that it was initialised, sends nothing.
package com.facebook;

import android.content.Context;
import android.util.Log;

public class FacebookSdk {
    private static boolean initialized;

    public static synchronized void sdkInitialize(Context context) {
        initialized = true;
        Log.i("SocialSdkStub", "sdkInitialize");
    }
}
