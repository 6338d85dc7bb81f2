package com.lemon.faceu.common.storage;

import java.util.UUID;

public class UploadKeyUtil {

    /**
     * A new name in the cloud store, such as "userexpirence/1f0c....jpg".
     */
    public static String buildFileKey(String folder, String extension) {
        return folder + "/" + UUID.randomUUID().toString().replace("-", "") + "." + extension;
    }
}
