// Stand-in for the native YUV converter: the frame stand-in already holds 4-byte pixels, which
// are copied.
package com.lm.camerabase.utils;

public class JniYuvEntry {
    public static void nv21ToAbgr(byte[] src, int width, int height, byte[] dst) {
        System.arraycopy(src, 0, dst, 0, Math.min(src.length, dst.length));
    }
}
