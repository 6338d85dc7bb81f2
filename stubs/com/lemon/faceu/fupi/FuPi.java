// Stand-in for the picture-filter engine's native switch.
package com.lemon.faceu.fupi;

public class FuPi {
    static boolean filterEnabled = true;

    public static void SetFilterEnabled(boolean enabled) {
        filterEnabled = enabled;
    }
}
