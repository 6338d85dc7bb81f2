// Stand-in for the native decoder's frame: its size and pixels.
package com.lemon.faceu.sdk.media;

public class FrameInfo {
    public int width;
    public int height;
    public byte[] data;
}
