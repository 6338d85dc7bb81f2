package com.lemon.faceu.common.image;

/**
 * The size a picture is loaded at; a video's thumbnail also has a kind (3 is the full-size frame).
 */
public class ImageOptions {
    public static class BaseOptions {
        public int width;
        public int height;
    }

    public static class VideoOptions extends BaseOptions {
        public int thumbnailKind;
    }
}
