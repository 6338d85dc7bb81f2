package com.lemon.faceu.common.config;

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

    public RequestOptions getOptions() {
        return options;
    }
}
