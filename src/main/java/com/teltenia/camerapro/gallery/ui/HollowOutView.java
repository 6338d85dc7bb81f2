/*
 * Darkens everything outside a centred crop window and strokes a thin translucent border around
 * it. The window is a rectangle when the clip type is 1 and a circle otherwise. onSizeChanged
 * builds the window rect and its path from the view size, onDraw cuts that path out of a dark
 * fill, and getHollowRect returns a copy of the rect. Since the geometry is rebuilt only on a size
 * change, setBitmapClipType must run before layout to take effect.
 */
package com.teltenia.camerapro.gallery.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

import com.lemon.faceu.common.util.DisplayUtil;

/**
 * clear picture crop support hollow out view
 */
public class HollowOutView extends View {

	// ratio of width
	static float sizeRatio = 0.8f;

	/**
	 * Height-to-width factor for the rectangular window: a width of 800 gives a height of
	 * (int)(800 * 4/3) = 1066.
	 */
	static float aspectRatio = 4.0f / 3.0f;

	RectF hollowRect = new RectF();
	Path hollowPath;

	// 1: rectangle, otherwise oval
	int clipType = 0;

	Paint borderPaint;

	public HollowOutView(Context context, AttributeSet attrs) {
		super(context, attrs);

		borderPaint = new Paint();
		borderPaint.setColor(0x4dffffff);
		borderPaint.setStrokeWidth(DisplayUtil.dpToPx(1.0f));
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setAntiAlias(true);
	}

	public HollowOutView(Context context) {
		this(context, null);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// For example, w = 1080 with sizeRatio 0.8 gives width 864. The offsets below use integer
		// division, so odd leftovers round down.
		int width = (int) (sizeRatio * (float) w);
		if (clipType == 1) {
			int height = (int) (width * aspectRatio);

			hollowRect.left = (w - width) / 2;
			hollowRect.right = hollowRect.left + width;
			hollowRect.top = (h - height) / 2;
			hollowRect.bottom = hollowRect.top + height;

			hollowPath = new Path();
			hollowPath.addRect(hollowRect, Path.Direction.CW);
		} else {
			hollowRect.left = (w - width) / 2;
			hollowRect.right = hollowRect.left + width;
			// The oval branch uses the width as its height too, so the window is always a circle
			// centred in the view.
			hollowRect.top = (h - width) / 2;
			hollowRect.bottom = hollowRect.top + width;

			hollowPath = new Path();
			hollowPath.addOval(hollowRect, Path.Direction.CW);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.save();

		// hollowPath is set only in onSizeChanged. DIFFERENCE limits the fill to the area outside
		// the window.
		canvas.clipPath(hollowPath, Region.Op.DIFFERENCE);
		canvas.drawColor(0x99000000);
		canvas.restore();

		if (clipType == 1) {
			canvas.drawRect(hollowRect, borderPaint);
		} else {
			canvas.drawOval(hollowRect, borderPaint);
		}
	}

	public RectF getHollowRect() {
		return new RectF(hollowRect);
	}

	public void setBitmapClipType(int clipType) {
		this.clipType = clipType;
		if (this.clipType == 1) {
			// sizeRatio is static, so this changes the window size for every HollowOutView, not
			// just this one.
			sizeRatio = 1.0f;
		} else {
			sizeRatio = 0.8f;
		}
	}
}
