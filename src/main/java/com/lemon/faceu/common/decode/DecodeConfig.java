package com.lemon.faceu.common.decode;

public class DecodeConfig {

    public static class Options {
        /** The wanted size; the decoder picks the smallest sampling that keeps at least this. */
        public int targetWidth;
        public int targetHeight;
    }
}
