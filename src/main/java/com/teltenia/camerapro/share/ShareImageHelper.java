/*
 * Produces and shares a picture file. The constructor reads orientation values from a Bundle.
 * prepareSharePath then takes the current frame from FrameCapture, composes it with the watermark
 * bitmap when WatermarkHolder has one, writes it as JPEG under the image directory, stamps the
 * EXIF orientation and caches the path. share takes that path and the text and starts the share
 * intent.
 */
package com.teltenia.camerapro.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.lemon.faceu.common.constants.CommonConstants;
import com.lemon.faceu.common.util.BitmapUtil;
import com.lemon.faceu.common.util.FileUtil;
import com.lemon.faceu.plugin.camera.frame.FrameCapture;
import com.lemon.faceu.sdk.utils.StringUtils;
import com.teltenia.camerapro.decorate.WatermarkHolder;
import com.teltenia.camerapro.gallery.share.ShareIntentFactory;
import com.teltenia.camerapro.gallery.utils.ExifUtil;

import java.io.File;

public class ShareImageHelper {

    // 相机数据
    private Bitmap cameraBitmap;
    // 手机方向
    private int phoneDirection = 0;
    // 保存图片后旋转至的原始角度
    private int phoneDegrees;
    // 已生成的分享图片路径
    private String sharePath;

    private Bitmap composedBitmap;


    ShareImageHelper(Bundle config) {
        // Bundle.getInt yields 0 for a missing key, so absent values mean direction 0 and 0
        // degrees.
        phoneDirection = config.getInt("phoneDirection");
        phoneDegrees = config.getInt("phoneOrigDegress");
        this.cameraBitmap = FrameCapture.getInstance().getBitmap();
    }

    public static ShareImageHelper fromBundle(Bundle config) {
        return new ShareImageHelper(config);
    }

    /**
     * The first call composes, saves and rotates the image. Later calls return the cached path
     * without writing again. The picture is fetched again from the holder, so the editor's
     * decorated picture is the one shared. Without a watermark, the plain picture is saved.
     */
    public String prepareSharePath() {
        String result = sharePath;
        if (StringUtils.isEmpty(sharePath)) {
            // A composed bitmap survives a failed save, so a retry skips composing and only writes
            // again.
            if (composedBitmap == null) {
                Bitmap watermarkBitmap = WatermarkHolder.getWatermarkBitmap();
                cameraBitmap = FrameCapture.getInstance().getBitmap();
                if (watermarkBitmap != null) {
                    composedBitmap = BitmapUtil.addWatermark(cameraBitmap, watermarkBitmap, phoneDirection);
                } else {
                    composedBitmap = cameraBitmap;
                }
            }

            // Each pass creates a new file; after a failed write the method returns the
            // still-empty cached path instead of a file path.
            File dstFile = FileUtil.createFile(CommonConstants.IMAGE_DIR, ".jpg");
            if (!saveBitmap(composedBitmap, dstFile.getAbsolutePath(), true)) {
                return result;
            }
            // The orientation tag is written into the saved file, so it must follow the save.
            ExifUtil.saveOrientation(dstFile.getAbsolutePath(), phoneDegrees);
            sharePath = dstFile.getAbsolutePath();
            result = dstFile.getAbsolutePath();
        }
        return result;
    }

    public static void share(Context context, String shareImagePath, String text) {
        Intent intent = ShareIntentFactory.createShareIntent("分享", text, "", shareImagePath);
        // No activity options are passed; the intent is started from the given context.
        ContextCompat.startActivity(context, intent, null);
    }

    /**
     * toJPEG picks JPEG; otherwise PNG.
     */
    private boolean saveBitmap(Bitmap bitmap, String photoPath, boolean toJPEG){
        return BitmapUtil.saveBitmap(bitmap, new File(photoPath), toJPEG ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG);
    }
}
