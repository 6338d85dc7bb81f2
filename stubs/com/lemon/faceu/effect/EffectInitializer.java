// Stand-in for the effect engine's set-up: the engine is not part of this build, so it only notes
// that it was started.
package com.lemon.faceu.effect;

import android.content.Context;

public class EffectInitializer {
    private static boolean initialized;

    public static synchronized void init(Context context) {
        initialized = context != null;
    }
}
