package com.lemon.faceu.sdk.image;

import android.graphics.Bitmap;

/**
 * What an image load reports back.
 */
public interface ImageLoader {

    interface LoadCallback {
        /**
         * The picture at url, or null when it could not be loaded.
         */
        void onLoaded(String url, Bitmap bitmap);
    }
}
