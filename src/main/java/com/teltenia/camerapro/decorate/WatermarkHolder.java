package com.teltenia.camerapro.decorate;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.common.image.BitmapLoader;
import com.lemon.faceu.common.storage.PathConfig;
import com.lemon.faceu.sdk.utils.StringUtils;

/**
 * The watermark drawn onto saved and shared pictures, chosen by setting 20080: blank or "empty"
 * is none, "default" the app's own mark, anything else a picture file in the watermark folder.
 */
public class WatermarkHolder {
    static final String DEFAULT_MARK = "CameraPro";

    /** The watermark to draw, or null for none. */
    public static Bitmap getWatermarkBitmap() {
        String key = AppContext.getInstance().getAccount().getConfigStorage().getString(20080, "default");
        if (StringUtils.isEmpty(key) || "empty".equals(key.trim())) {
            return null;
        }
        if ("default".equals(key)) {
            return drawDefaultMark();
        }
        return BitmapLoader.decodeFromDir(PathConfig.getWatermarkDir(), key);
    }

    static Bitmap drawDefaultMark() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(32f);
        paint.setShadowLayer(2f, 0f, 0f, 0x66000000);
        Paint.FontMetrics fm = paint.getFontMetrics();
        int width = (int) Math.ceil(paint.measureText(DEFAULT_MARK)) + 4;
        int height = (int) Math.ceil(fm.bottom - fm.top) + 4;
        Bitmap mark = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(mark).drawText(DEFAULT_MARK, 2f, 2f - fm.top, paint);
        return mark;
    }
}
