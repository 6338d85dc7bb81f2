package com.teltenia.camerapro.gallery.data;

import android.content.Context;

import com.lemon.faceu.common.core.AppContext;

/** The application context the gallery's data code works with. */
public class GalleryContext {
    public static Context getContext() {
        return AppContext.getInstance().getContext();
    }
}
