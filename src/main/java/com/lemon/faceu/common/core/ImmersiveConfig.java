package com.lemon.faceu.common.core;

/**
 * Whether the main screen draws under the system bars (immersive), as the server config says.
 */
public class ImmersiveConfig {
    public static final String KEY = "sys_immersive_enabled";

    public static boolean isEnabled() {
        return AppContext.getInstance().getSysConfig().getInt(KEY, 0) == 1;
    }
}
