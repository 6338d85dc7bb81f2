// Stand-in for the native TurboJPEG decoder: BitmapFactory decodes, the picture is rotated and
// scaled to the asked size, and its pixels are copied into out.
package com.lm.camerabase.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.nio.ByteBuffer;

public class TJpegUtils {
    public static void decodeToAbgr(byte[] jpeg, byte[] out, int rotation, int width, int height) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        if (bitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        bitmap.copyPixelsToBuffer(ByteBuffer.wrap(out));
    }
}
