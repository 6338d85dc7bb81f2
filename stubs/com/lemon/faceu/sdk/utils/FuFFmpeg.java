// Stand-in for the native FFmpeg frame decoder: the picture is decoded with BitmapFactory and its
// pixels are copied into the frame.
package com.lemon.faceu.sdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lemon.faceu.sdk.media.FrameInfo;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class FuFFmpeg {
    static final Map<Long, String> paths = new HashMap<>();
    static long lastHandle;

    public static synchronized long dcreate(String path, int threads) {
        long handle = ++lastHandle;
        paths.put(handle, path);
        return handle;
    }

    public static synchronized void ddestroy(long handle) {
        paths.remove(handle);
    }

    /** 0 with the frame filled, or logic error 2 when the picture cannot be decoded. */
    public static long dgetNextFrame(long handle, FrameInfo frame) {
        Bitmap bitmap = BitmapFactory.decodeFile(paths.get(handle));
        if (bitmap == null) {
            return 2L << 32;
        }
        frame.width = bitmap.getWidth();
        frame.height = bitmap.getHeight();
        frame.data = new byte[frame.width * frame.height * 4];
        bitmap.copyPixelsToBuffer(ByteBuffer.wrap(frame.data));
        return 0;
    }

    public static int getLogicError(long result) {
        return (int) (result >> 32);
    }

    public static int getFFmpegError(long result) {
        return (int) result;
    }
}
