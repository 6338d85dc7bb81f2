package com.lemon.faceu.common.config;

import com.lemon.faceu.common.image.ImageOptions;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * How a picture is loaded: the default keeps the decoded picture in the disk cache.
 */
public class ImageConfig {

    static final ImageConfig DEFAULT = new ImageConfig(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE));

    final RequestOptions options;

    ImageConfig(RequestOptions options) {
        this.options = options;
    }

    public static ImageConfig getDefault() {
        return DEFAULT;
    }

    /** This config loading at the options' size (unchanged for null options). */
    public ImageConfig sized(ImageOptions.BaseOptions size) {
        if (size == null || size.width <= 0 || size.height <= 0) {
            return this;
        }
        return new ImageConfig(options.clone().override(size.width, size.height));
    }

    public RequestOptions getOptions() {
        return options;
    }
}
