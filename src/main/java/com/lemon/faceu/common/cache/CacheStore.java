package com.lemon.faceu.common.cache;

import com.lemon.faceu.common.constants.CommonConstants;
import com.lemon.faceu.common.core.AppContext;

import java.io.File;

/**
 * The app's two caches: the app's own cache folder (pictures the image loader keeps) and the
 * cache folder under the app's directory on shared storage.
 */
public class CacheStore {

    public static ClearableCache getPrimaryCache() {
        return new ClearableCache(AppContext.getInstance().getContext().getCacheDir());
    }

    public static ClearableCache getSecondaryCache() {
        return new ClearableCache(new File(CommonConstants.CACHE_DIR));
    }
}
