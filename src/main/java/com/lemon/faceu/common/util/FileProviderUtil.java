package com.lemon.faceu.common.util;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.lemon.faceu.common.core.AppContext;

import java.io.File;

/**
 * Content uris for the app's files, through the FileProvider the manifest declares.
 */
public class FileProviderUtil {

    public static Uri getUriForFile(File file) {
        Context context = AppContext.getInstance().getContext();
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}
