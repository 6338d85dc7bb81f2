package com.lemon.faceu.common.cache;

import com.lemon.faceu.common.constants.CommonConstants;

import java.io.File;

/**
 * Clears the app's temporary files.
 */
public class CacheManager {
    public static final CacheManager instance = new CacheManager();

    public void clearAll() {
        new ClearableCache(new File(CommonConstants.TEMP_DIR)).clear();
    }
}
