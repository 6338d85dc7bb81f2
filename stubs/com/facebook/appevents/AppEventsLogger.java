// Stand-in for the social SDK's app-event logger: counts activations, sends nothing.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;

public class AppEventsLogger {
    private static int activeCount;

    public static synchronized void activateApp(Application application) {
        activeCount++;
    }

    public static synchronized void activateApp(Context context) {
        activeCount++;
    }

    public static synchronized void deactivateApp(Context context) {
        if (activeCount > 0) {
            activeCount--;
        }
    }
}
