package com.lemon.faceu.common.util;

import com.lemon.faceu.sdk.utils.Logger;

import java.io.File;

/**
 * Notes the files the app writes for itself, so a leftover can be traced to its writer.
 */
public class FileTracker {

    public static void track(File file) {
        if (file != null) {
            Logger.d("FileTracker", "wrote %s (%d bytes)", file.getPath(), file.length());
        }
    }
}
