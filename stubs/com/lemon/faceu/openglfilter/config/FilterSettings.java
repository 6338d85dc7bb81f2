// Stand-in for the GL renderer's global settings: the phone angle correction and the debug face
// shape overlay; keeps what the app set.
package com.lemon.faceu.openglfilter.config;

public class FilterSettings {
    public static int phoneDegree;
    public static boolean debugShapeEnabled;

    public static void setPhoneDegree(int degree) {
        phoneDegree = degree;
    }

    public static void setDebugShapeEnabled(boolean enabled) {
        debugShapeEnabled = enabled;
    }
}
