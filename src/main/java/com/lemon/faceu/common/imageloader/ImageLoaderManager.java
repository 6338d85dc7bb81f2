package com.lemon.faceu.common.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lemon.faceu.common.config.ImageConfig;
import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.sdk.image.ImageLoader;

/**
 * The app's image loader: pictures from a URL or file path through Glide, handed to the callback
 * as a bitmap (null when loading fails).
 */
public class ImageLoaderManager {

    static final ImageLoaderManager INSTANCE = new ImageLoaderManager();

    public static ImageLoaderManager getInstance() {
        return INSTANCE;
    }

    public void loadImage(final String url, final ImageConfig config, final ImageLoader.LoadCallback callback) {
        // Glide starts requests on the main thread only.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Glide.with(AppContext.getInstance().getContext()).asBitmap().load(url).apply(config.getOptions())
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                callback.onLoaded(url, resource);
                            }

                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                callback.onLoaded(url, null);
                            }
                        });
            }
        });
    }
}
