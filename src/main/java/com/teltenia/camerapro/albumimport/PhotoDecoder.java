/*
 * Loads a photo file into an ABGR FrameInfo for the album import pipeline. init reads the bytes
 * and the EXIF rotation and calls decodeFrame only for image type 1. decodeFrame either decodes
 * very large images through VideoFrameReader when a system config switch is on, or sizes the frame
 * and decodes the JPEG data directly. getFrame returns null until a decode succeeds, and also when
 * the frame cannot be brought within 3000 pixels on its long edge.
 */
package com.teltenia.camerapro.albumimport;

import android.graphics.BitmapFactory;

import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.common.image.ImageUtils;
import com.lemon.faceu.sdk.media.FrameInfo;
import com.teltenia.camerapro.gallery.utils.ExifUtil;
import com.lm.camerabase.utils.FileUtils;
import com.lm.camerabase.utils.JniYuvEntry;
import com.lm.camerabase.utils.TJpegUtils;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 图片加载模块
 *
 */
public class PhotoDecoder {

    FrameInfo frame;
    int rotation;
    int width;
    int height;
    int type;

    String path;

    public PhotoDecoder(String path) {
        this.path = path;
    }

    public void init() {
        byte[] data = null;
        try {
            // A read failure is only printed, and data stays null but is still passed to
            // getImageType.
            data = FileUtils.readFile(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        rotation = ExifUtil.getRotation(path);
        type = ImageUtils.getImageType(data);
        if (type == 1) {
            decodeFrame(data);
        }
    }

    public void release() {

    }

    public FrameInfo getFrame() {
        return frame;
    }

    public int getRotation() {
        return rotation;
    }

    /**
     * width and height keep the file's raw bounds, before any rotation or scaling, while frame
     * holds the output size.
     */
    private void decodeFrame(byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        width = options.outWidth;
        height = options.outHeight;
        // The YUV path is taken only when the long edge exceeds 3000 and sys.picture.yuv.OPEN is
        // 1.
        if (isOversized(Math.max(width, height)) && AppContext.getInstance().getSysConfig()
                .getInt("sys.picture.yuv.OPEN", 0) == 1) {
            VideoFrameReader frameReader = new VideoFrameReader(path);
            // For a 90 or 270 rotation the target sizes are swapped to match the rotated
            // orientation.
            if (rotation == 90 || rotation == 270) {
                frameReader.setTargetWidth(options.outHeight);
                frameReader.setTargetHeight(options.outWidth);
            }
            FrameInfo info = frameReader.nextFrame();
            frameReader.release();
            frame = new FrameInfo();
            frame.width = info.width;
            frame.height = info.height;
            // Four bytes per pixel are allocated for the ABGR output.
            frame.data = new byte[frame.width * frame.height * 4];
            JniYuvEntry.nv21ToAbgr(info.data, frame.width, frame.height, frame.data);
        } else {
            frame = new FrameInfo();
            // Width and height are swapped for 90 or 270 so the frame size describes the image
            // after rotation.
            if (rotation == 90 || rotation == 270) {
                frame.width = options.outHeight;
                frame.height = options.outWidth;
            } else {
                frame.width = options.outWidth;
                frame.height = options.outHeight;
            }
            //短边缩小到960
            if (Math.min(frame.width, frame.height) > 960) {
                // Keeps the aspect ratio; for example, 4000x2000 becomes (int)(4000*960/2000) =
                // 1920 by 960.
                if (frame.width > frame.height) {
                    frame.width = (int) ((frame.width * 960f) / frame.height);
                    frame.height = 960;
                } else {
                    frame.height = (int) ((frame.height * 960f) / frame.width);
                    frame.width = 960;
                }
            }
            //长边小于3000
            if (Math.max(frame.width, frame.height) > 3000) {
                // A single halving: 1000x4000 first becomes 960x3840, then halves to 480x1920.
                frame.width = frame.width / 2;
                frame.height = frame.height / 2;
            }
            // Checked again after one halving; for example, 800x7000 skips the 960 step, halves to
            // 400x3500, still exceeds 3000, and so frame becomes null.
            if (Math.max(frame.width, frame.height) > 3000) {
                frame = null;
            } else {
                ByteBuffer buffer = ByteBuffer.allocate(frame.width * frame.height * 4);
                // The decoder receives the rotation and the final size, writing into a buffer of
                // width*height*4 bytes.
                TJpegUtils.decodeToAbgr(data, buffer.array(), rotation, frame.width, frame.height);
                frame.data = buffer.array();
            }
        }
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    /**
     * 照片尺寸是否超过设定值3000
     */
    private boolean isOversized(int size) {
        // Strictly greater than 3000, so a long edge of exactly 3000 is not oversized.
        boolean res = size > 3000;
        return res;
    }
}
