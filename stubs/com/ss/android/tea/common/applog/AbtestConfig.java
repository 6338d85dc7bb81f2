// Stand-in for the analytics SDK's A/B test config: no experiments run, every key gives its
// default.
package com.ss.android.tea.common.applog;

public class AbtestConfig {
    public static <T> T getConfig(String key, T defaultValue) {
        return defaultValue;
    }
}
