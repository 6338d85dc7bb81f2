/*
 * Static helpers for the album import beauty flow. One draws a scaled ARGB_8888 bitmap onto a
 * mutable copy of a source bitmap, and another reads a stored image path from user config to
 * decide whether a guide is needed. The rest turn effect items into string keys and detail ids
 * into integer codes. getBeautyKey hands face-shape items to faceIdToName and otherwise parses the
 * item's JSON params, while detailIdToCode reads the static code fields declared at the end of the
 * class.
 */
package com.teltenia.camerapro.albumimport;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.text.TextUtils;

import com.lemon.faceu.common.constants.CommonConstants;
import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.common.effect.FilterEffect;
import com.lemon.faceu.common.util.BitmapUtils;
import com.lemon.faceu.sdk.utils.StringUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

class BeautyUtils {
  /**
   * Returns a mutable ARGB_8888 copy of originBitmap with a new width x height bitmap, scaled to
   * the original's width, drawn at its top-left corner, and returns null when originBitmap is
   * null. When the aspect ratios differ, the scaled height comes from the target ratio: an origin
   * 1000 wide with a 300x400 target (ratio 0.75) gives a 1000x1333 scaled bitmap.
   */
  static Bitmap fitBitmap(Bitmap originBitmap, int width, int height) {
    Bitmap bitmap = null;
    Bitmap outBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    if (outBmp == null) {
      outBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    if (originBitmap != null) {
      // The copy is requested as mutable (true) because a Canvas can only draw into a mutable
      // bitmap.
      bitmap = originBitmap.copy(Bitmap.Config.ARGB_8888, true);
      float bitmapRatio = (float) originBitmap.getWidth() / originBitmap.getHeight();
      float bmpRatio = (float) outBmp.getWidth() / outBmp.getHeight();
      Canvas canvas = new Canvas(bitmap);

      canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
          Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
      // The floats are compared for exact equality, so ratios that differ only by rounding take
      // the else branch, which scales to a height derived from the target ratio.
      if (bitmapRatio == bmpRatio) {
        canvas.drawBitmap(BitmapUtils
            .scaleBitmap(outBmp, true, false, originBitmap.getWidth(),
                originBitmap.getHeight()), 0, 0, null);
      } else {
        Bitmap transBmp = BitmapUtils.scaleBitmap(outBmp, true, false, originBitmap.getWidth(),
            (int) (originBitmap.getWidth() / bmpRatio));
        canvas.drawBitmap(transBmp, 0, 0, null);
      }
    }
    return bitmap;
  }

  /**
   * 根据最近记录的图片路径判断是否需要弹出引导界面
   */
  public static boolean isGuideNeeded() {
    // Starts at true and becomes false only when a stored path exists and matches none of the
    // received, saved or share image paths in CommonConstants.
    boolean isNeeded = true;
    // An empty default means a missing config entry takes the empty-path branch, which leaves the
    // result true.
    String lastImgPath = AppContext.getInstance().getUserStorage().getConfig()
        .getString(20143, "");

    if (TextUtils.isEmpty(lastImgPath)) {
      File shareImg = new File(CommonConstants.shareImagePath);
      if (shareImg.exists()) {
      }
    } else {
      if (!CommonConstants.receivedImagePath.equals(lastImgPath)
          && !CommonConstants.savedImagePath.equals(lastImgPath)
          && !CommonConstants.shareImagePath.equals(lastImgPath)) {
        isNeeded = false;
      }
    }
    return isNeeded;
  }

  /**
   * Returns an empty string when no mapping applies. Face-shape items are named from their effect
   * id, and other items read detail_type from their params JSON, where 3, 13, 4 and 18 map to
   * buffing, complexion, decorate and whitening. Malformed JSON is printed and leaves detailType
   * at -1.
   */
  public static String getBeautyKey(FilterEffect effectItem) {
    int detailType = -1;
    String key = "";
    if (effectItem.isFaceShape) {
      // getEffectId is narrowed to int before the lookup, and ids outside the listed cases yield
      // an empty key.
      int faceId = (int) effectItem.getEffectId();
      key = faceIdToName(faceId);
    } else {
      if (effectItem == null || StringUtils.isEmpty(
          effectItem.getParams())) {
        detailType = -1;
      } else {
        try {
          JSONObject json = new JSONObject(effectItem.getParams());
          detailType = json.optInt("detail_type", -1);
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }

      if (detailType == 3) {
        key = "buffing";
      } else if (detailType == 13) {
        key = "complexion";
      } else if (detailType == 4) {
        key = "decorate";
      } else if (detailType == 18) {
        key = "whitening";
      }
    }
    return key;
  }

  /**
   * Maps effect ids 90001 through 90014, in order, to the fourteen face-shape names below, and any
   * other id returns the empty string.
   */
  private static String faceIdToName(int faceId) {
    String name = "";
    switch (faceId) {
      case 90001:
        name = "thinface";
        break;
      case 90002:
        name = "peelface";
        break;
      case 90003:
        name = "smallface";
        break;
      case 90004:
        name = "bigeye";
        break;
      case 90005:
        name = "thinnose";
        break;
      case 90006:
        name = "jaw";
        break;
      case 90007:
        name = "forehead";
        break;
      case 90008:
        name = "longnose";
        break;
      case 90009:
        name = "mouth";
        break;
      case 90010:
        name = "smile";
        break;
      case 90011:
        name = "canthus";
        break;
      case 90012:
        name = "cheekbone";
        break;
      case 90013:
        name = "jawbone";
        break;
      case 90014:
        name = "philtrum";
        break;
      default:
        break;
    }
    return name;
  }

  /**
   * Returns the static code field for each of the eleven supported detail ids; for example, 13
   * gives complexionCode, which is 20. Any other id, such as 10, throws IllegalArgumentException,
   * so callers must pass only listed ids.
   */
  static int detailIdToCode(int detailId) {
    switch (detailId) {
      case 3:
        return buffingCode;
      case 4:
        return decorateCode;
      case 5:
        return detail5Code;
      case 6:
        return detail6Code;
      case 7:
        return detail7Code;
      case 8:
        return detail8Code;
      case 9:
        return detail9Code;
      case 13:
        return complexionCode;
      case 14:
        return detail14Code;
      case 15:
        return detail15Code;
      case 18:
        return whiteningCode;
      default:
        throw new IllegalArgumentException(" detailId is not support!");
    }
  }

  /**
   * The codes run in steps of ten from 10 to 110 and are not reassigned anywhere in this class
   * after initialization.
   */
  private static int buffingCode = 10;
  private static int complexionCode = 20;
  private static int detail9Code = 30;
  private static int detail6Code = 40;
  private static int detail7Code = 50;
  private static int detail8Code = 60;
  private static int detail15Code = 80;
  private static int detail5Code = 70;
  private static int decorateCode = 90;
  private static int detail14Code = 100;
  private static int whiteningCode = 110;
}
