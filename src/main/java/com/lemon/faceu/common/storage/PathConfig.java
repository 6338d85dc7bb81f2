package com.lemon.faceu.common.storage;

import com.lemon.faceu.common.constants.CommonConstants;

/**
 * Folders of the app's own files.
 */
public class PathConfig {
    /** Where downloaded watermark pictures are kept (setting 20080 names one of them). */
    public static String getWatermarkDir() {
        return CommonConstants.WATERMARK_DIR;
    }
}
