// Stand-in for the camera engine's high-quality capture settings.
package com.lm.config;

/**
 * Stand-in for the camera engine's high-quality capture settings.
 */
public class HqConfig {
    private static final HqConfig INSTANCE = new HqConfig();

    public static HqConfig getInstance() {
        return INSTANCE;
    }

    public boolean isThinFaceOpen() {
        return false;
    }
}
