/*
 * Displays one bitmap through a single view-space matrix and lets touch drag it with one finger,
 * or drag and pinch-scale it with two. Each gesture snapshots the matrix at touch-down, and every
 * move rebuilds the matrix from that snapshot plus the total finger offset, so changes never pile
 * up across move events. With clip type 1, the bitmap starts center-cropped and moves are clamped
 * so the mapped bitmap keeps covering the hollow rectangle; otherwise the bitmap is fitted and
 * centred whenever the view size changes. getBitmapScaleMatrix, getScale, getRotation and
 * getCentrePoint expose the current placement.
 */
package com.teltenia.camerapro.gallery.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.lemon.faceu.common.util.DisplayUtil;
import com.lemon.faceu.sdk.utils.Logger;

import java.util.ArrayList;
import java.util.List;

//这个view可以对图片view进行移动和缩放,同时对图片进行裁剪
public class CropOperateImageView extends ImageView {
/**
 * Bitmap size in pixels, cached by setBitmap; every hand-mapped corner below uses these values as
 * the far edges.
 */
int			   bitmapWidth			   = 0;
int			   bitmapHeight			   = 0;
/**
 * View size that drawFitBitmap last fitted to; a mismatch with the current size triggers a new
 * fit.
 */
int			   viewWidth			   = 0;
int			   viewHeight			   = 0;
	Bitmap	   bitmap;
/**
 * Maps bitmap pixels to view pixels; drawing, hit testing and every getter read it.
 */
Matrix		   bitmapScaleMatrix	   = new Matrix();
/**
 * Copy of the matrix taken at each down; moves restore it before applying the offset so far.
 */
Matrix		   savedMatrix			   = new Matrix();
// 动作标志：无  
int			   touchMode			   = 0;  
/**
 * Position of pointer 0 at the last down, the origin for all move offsets.
 */
float		   downX				   = 0;  
float		   downY				   = 0;
	/**
	 * Finger spacing at the second finger's down; the pinch scale is the current spacing divided
	 * by this.
	 */
	float		oldDistance				= 1f;

	float			oldRotation			= 0;

	/**
	 * 1 selects crop mode (center-crop start, clamped moves, plain draw); any other value fits and
	 * centres the bitmap.
	 */
	int          mBitmapClipType         = 0;
	RectF        mHollowRect; //镂空的区域
	/**
	 * Bitmap bounds in its own pixels, (0,0,bitmapWidth,bitmapHeight); mBitmapMapRect2 receives
	 * these bounds mapped into view space.
	 */
	RectF        mBitmapMapRect;
	RectF        mBitmapMapRect2=new RectF();
	RectF        tempRect=new RectF();
	Matrix       mTempMatrix=new Matrix();
	/**
	 * Translated but unscaled matrix of the current pinch move, restored when the scaled result
	 * would no longer cover the hollow rectangle.
	 */
	Matrix       mLastValidMatrix=new Matrix();


	public CropOperateImageView(Context context) {
		super(context);
	}


	public CropOperateImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	public CropOperateImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}


	//设置需要处理的bitmap，这里假设一开始只需要处理定长的bitmap
	public void setBitmap (Bitmap bmp) {
		// bmp must not be null. The crop scale in updateScale applies only if the clip type is
		// already 1 and the view is laid out, and the matrix is not reset first, so that scale is
		// post-multiplied onto its current contents.
		bitmap = bmp;
		bitmapWidth = bitmap.getWidth();
		bitmapHeight = bitmap.getHeight();

		//TODO:这里需要更加优化性能
		this.setLayerType(View.LAYER_TYPE_NONE, null);
		initBitmapRect(bitmapWidth, bitmapHeight);
		updateScale();
		invalidate();
	}
	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmapClipType == 1) {
			drawClipBitmap(canvas);
		} else {
			drawFitBitmap(canvas);
		}
	}
	//处理触摸事件
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean res = true;
		// ACTION_MASK strips the pointer index bits so secondary downs and ups match their cases.
		// When DOWN returns false (touch outside the expanded bitmap), Android stops delivering
		// the rest of that gesture here. Any pointer up resets touchMode to 0, so the remaining
		// finger does nothing until a new gesture starts.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				res = onSingleDown(event);
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				res = onPointerDown(event);
				break;
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_UP:
				touchMode = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				res = onTouchMove(event);
				break;
		}
		return res;
	}
	/**
	 * 判断点是否在向外扩展一定长度后的bitmap区域内
	 */
	boolean isPointInBitmap(float x, float y){
		// Maps corners (0,0), (w,0) and (0,h) by hand from the matrix values to get the top edge
		// length a and left edge length b in view pixels.
		float[] values = new float[9];
		bitmapScaleMatrix.getValues(values);
		float[] src0 = new float[]{0,0};
		float x0 = values[0] * src0[0] + values[1] * src0[1] + values[2];
		float y0 = values[3] * src0[0] + values[4] * src0[1] + values[5];
		float[] src1 = new float[]{bitmapWidth,0};
		float x1 = values[0]  * src1[0] + values[1] * src1[1] + values[2];
		float y1 = values[3]  * src1[0] + values[4] * src1[1] + values[5];
		float[] src2 = new float[]{0,bitmapHeight};
		float x2 = values[0]  * src2[0] + values[1] * src2[1] + values[2];
		float y2 = values[3]  * src2[0] + values[4] * src2[1] + values[5];

		float a = (float) Math.sqrt(((x0-x1)*(x0-x1) + (y0-y1)*(y0-y1)));
		float b = (float) Math.sqrt(((y0-y2)*(y0-y2) + (x0-x2)*(x0-x2)));

		// Grows the quad by expandLength on each edge by scaling a copy of the matrix about its
		// centre along the view axes; for example, a = 200 with an expansion of 100 gives a
		// horizontal factor of 1.5.
		float expandLength = DisplayUtil.dpToPx(50f);
		//将a,b向外延长延长一定的长度
		float newA = a + expandLength;
		float newB = b + expandLength;
		Matrix transMatrix = new Matrix();
		transMatrix.set(bitmapScaleMatrix);
		//用这个新的高宽重新生成一个bitmap的matrix
		transMatrix.postScale(newA/a,newB/b,getCentrePoint().x,getCentrePoint().y);

		float[] values1 = new float[9];
		transMatrix.getValues(values1);

		float[] src3 = new float[]{0,0};
		float left1 = values1[0] * src3[0] + values1[1] * src3[1] + values1[2];
		float top1 = values1[3] * src3[0] + values1[4] * src3[1] + values1[5];

		float[] src4 = new float[]{bitmapWidth,0};
		float right1 = values1[0] * src4[0] + values1[1] * src4[1] + values1[2];
		float top2 = values1[3] * src4[0] + values1[4] * src4[1] + values1[5];

		float[] src5 = new float[]{0,bitmapHeight};
		float left2 = values1[0] * src5[0] + values1[1] * src5[1] + values1[2];
		float bottom1 = values1[3] * src5[0] + values1[4] * src5[1] + values1[5];

		float[] src6 = new float[]{bitmapWidth,bitmapHeight};
		float right2 = values1[0] * src6[0] + values1[1] * src6[1] + values1[2];
		float bottom2 = values1[3] * src6[0] + values1[4] * src6[1] + values1[5];

		//nCross表示射线 pPoint 平行于X轴的直线相交的次数
		int nCross = 0;
		// Corners are added as top-left, top-right, bottom-right, bottom-left so consecutive
		// entries form the quad's edges; all coordinates are truncated to int.
		Point point = new Point();
		point.set((int)x,(int)y);
		List<Point> poly = new ArrayList<>();
		Point p1 = new Point();
		p1.set((int)left1,(int)top1);
		Point p2 = new Point();
		p2.set((int)right1,(int)top2);
		Point p3 = new Point();
		p3.set((int)left2,(int)bottom1);
		Point p4 = new Point();
		p4.set((int)right2,(int)bottom2);
		poly.add(p1);
		poly.add(p2);
		poly.add(p4);
		poly.add(p3);

		//poly是四边形四个点的坐标
		for (int i=0; i < 4; i++)
		{
			// Ray casting: counts the edges that the horizontal line y = point.y crosses to the
			// right of the point, and an odd count means inside. The half-open y range counts a
			// shared vertex once, and horizontal edges are skipped because they would divide by
			// zero.
			Point p5 = poly.get(i);
			Point p6 = poly.get((i + 1) % 4);
			// 求解 y=p.y 与 p5p6 的交点

			if (p5.y == p6.y) // p5p6 与 y=p.y平行
				continue;

			if (point.y < Math.min(p5.y, p6.y)) // 交点在p5p6延长线上
				continue;
			if (point.y >= Math.max(p5.y, p6.y)) // 交点在p5p6延长线上
				continue;

			// 求交点的 X 坐标
			double x3 = (double)(point.y - p5.y) * (double)(p6.x - p5.x) / (double)(p6.y - p5.y) + p5.x;
			if (x3 > point.x)
				nCross++; // 只统计单边交点
		}

		// 单边交点为偶数，点在多边形之外
		return (nCross % 2 == 1);

	}

	boolean onSingleDown(MotionEvent event){
		touchMode = 1;
		downX = event.getX();
		downY = event.getY();
		savedMatrix.set(bitmapScaleMatrix);
		//判断按下的点是否在图片内
		return isPointInBitmap(event.getX(),event.getY());
	}

	/**
	 * The second finger switches to pinch and moves the origin to pointer 0, so the pinch
	 * translation is measured from here rather than from the first down.
	 */
	boolean onPointerDown(MotionEvent event){
		touchMode = 2;
		downX = event.getX(0);
		downY = event.getY(0);

		oldDistance = getSpacing(event);
		oldRotation = getRotationDegrees(event);

		savedMatrix.set(bitmapScaleMatrix);

		return true;

	}

	boolean onTouchMove(final MotionEvent event){
		if (!handleClipMove(event)){
			//处理多点触控操作
			if (touchMode == 2)
			{
				// Non-crop pinch: translate by pointer 0's offset, then scale about pointer 0 by
				// the spacing ratio; for example, 200 px at down and 300 px now gives 1.5x.
				bitmapScaleMatrix.set(savedMatrix);

				// 新的缩放比例
				float newDist = getSpacing(event);
				float scale = newDist / oldDistance;

				bitmapScaleMatrix.postTranslate(event.getX(0) - downX, event.getY(0) - downY);
				bitmapScaleMatrix.postScale(scale, scale, event.getX(0), event.getY(0));

				invalidate();

			}
			else if (touchMode == 1)	//处理单点触控
			{
				bitmapScaleMatrix.set(savedMatrix);
				bitmapScaleMatrix.postTranslate(event.getX() - downX, event.getY() - downY);
				invalidate();
			}
		}


		return true;
	}
	//获取旋转角度
	@Override
	public float getRotation(){
		// Overrides View.getRotation, so it reports the image's angle rather than the view's own
		// rotation: the direction from mapped (0,0) to mapped (w,0), in [0,360). For an unrotated
		// image, atan2(0, negative) is 180, and (180+180)%360 gives 0.
		float[] values = new float[9];
		bitmapScaleMatrix.getValues(values);
		float[] src0 = new float[]{0,0};
		float x0 = values[0] * src0[0] + values[1] * src0[1] + values[2];
		float y0 = values[3] * src0[0] + values[4] * src0[1] + values[5];
		float[] src1 = new float[]{bitmapWidth,0};
		float x1 = values[0]  * src1[0] + values[1] * src1[1] + values[2];
		float y1 = values[3]  * src1[0] + values[4] * src1[1] + values[5];
		return ((float) Math.toDegrees(Math.atan2((y0-y1),(x0-x1))) + 180) % 360;
	}
	//获取缩放比例
	public float getScale(){
		// Length of the mapped top edge divided by bitmapWidth; a 1000 px wide bitmap whose top
		// edge spans 540 view px gives 0.54.
		float[] values = new float[9];
		bitmapScaleMatrix.getValues(values);
		float[] src0 = new float[]{0,0};
		float x0 = values[0] * src0[0] + values[1] * src0[1] + values[2];
		float y0 = values[3] * src0[0] + values[4] * src0[1] + values[5];
		float[] src1 = new float[]{bitmapWidth,0};
		float x1 = values[0]  * src1[0] + values[1] * src1[1] + values[2];
		float y1 = values[3]  * src1[0] + values[4] * src1[1] + values[5];
		return (float) Math.sqrt ((y0-y1)*(y0-y1)+(x0-x1)*(x0-x1))/bitmapWidth;
	}

	//获取两点间的距离
	float getSpacing(MotionEvent event) {
		// Needs two pointers, so it is only called in pinch mode.
		float x0 = event.getX(0) - event.getX(1);
		float y0 = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x0 * x0 + y0 * y0);
	}
//获取对角线的交点
	public PointF getCentrePoint(){
		// Midpoint of mapped (0,0) and (w,h), where the diagonals cross; isPointInBitmap scales
		// about it.
		float[] values = new float[9];
		bitmapScaleMatrix.getValues(values);
		float[] src0 = new float[]{0,0};
		float x0 = values[0] * src0[0] + values[1] * src0[1] + values[2];
		float y0 = values[3] * src0[0] + values[4] * src0[1] + values[5];

		float[] src1 = new float[]{bitmapWidth,bitmapHeight};
		float x1 = values[0]  * src1[0] + values[1] * src1[1] + values[2];
		float y1 = values[3]  * src1[0] + values[4] * src1[1] + values[5];
		return  new PointF((x0+x1)/2,(y1+y0)/2);
	}
	//获取旋转的角度
	float getRotationDegrees(MotionEvent event) {
		if (event == null) {
			Logger.e("EmojiTouchView", "MotionEvent is null");
			return 0;
		}

		double delta_x = (event.getX(0) - event.getX(1));
		double delta_y = (event.getY(0) - event.getY(1));

		double radians = Math.atan2(delta_y, delta_x);

		return (float) Math.toDegrees(radians);
	}
	//返回该图片的变换矩阵
	public Matrix getBitmapScaleMatrix(){
		// Returns the live matrix, so changes made by the caller move the drawn image.
		return bitmapScaleMatrix;
	}

	/**
	 * updateScale reads this only inside setBitmap, so a type set afterwards changes drawing and
	 * move handling but not the starting scale.
	 */
	public void setBitmapClipType (int type) {
		mBitmapClipType = type;
	}
	private void updateScale () {
		Log.e("EmojiTouchView", "mBitmapClipType: " + mBitmapClipType);

		if (mBitmapClipType == 1) { // center_crop
			int viewWidth = this.getWidth();
			int viewHeight = this.getHeight();
			Log.e("EmojiTouchView", "viewWidth: " + viewWidth + "  viewHeight: " + viewHeight);

			// A zero size means the view is not laid out yet, so no crop scale is applied.
			if (viewWidth == 0 || viewHeight == 0) {
				return;
			}

			// The larger ratio makes the bitmap cover the view on both axes: a 1080x1080 view with
			// a 2000x1000 bitmap gives 0.54 and 1.08, so the scale is 1.08 and the width becomes
			// 2160. The scale is about the origin with no translation, so the overflow extends
			// past the right edge.
			float scaleX = viewWidth * 1f / bitmapWidth;
			float scaleY = viewHeight * 1f / bitmapHeight;
			float scale = Math.max(scaleX, scaleY);
			Log.e("EmojiTouchView", "scaleX: " + scaleX + "  scaleY: " + scaleY + "   scale: " + scale);
			bitmapScaleMatrix.postScale(scale, scale);
		}
	}
	//在重写onDraw函数里边需要先对图片进行放样
	private void drawFitBitmap(Canvas canvas){
		// bitmap init
		if (bitmap != null && (viewWidth != getWidth() || viewHeight != getHeight())) {
			// Refits only when the size changed, so redraws keep a gesture's placement until a
			// resize.
			viewWidth = getWidth();
			viewHeight = getHeight();

			int showWidth, showHeight;

			// Compares aspect ratios by cross-multiplying ints: a 1080x1920 view with a 2000x1000
			// bitmap gives 3,840,000 > 1,080,000, so the width fits at 1080x540, offset by (0,
			// 690) with integer halving.
			if (viewHeight * bitmapWidth > viewWidth * bitmapHeight) {
				// fit width
				showWidth = viewWidth;
				showHeight = showWidth * bitmapHeight / bitmapWidth;
			} else {
				// fit height
				showHeight = viewHeight;
				showWidth = showHeight * bitmapWidth / bitmapHeight;
			}

			// Reset first so the fit replaces any previous placement instead of composing with it.
			bitmapScaleMatrix.reset();
			bitmapScaleMatrix.postScale(showWidth * 1.f / bitmapWidth, showHeight * 1.f
					/ bitmapHeight);
			bitmapScaleMatrix.postTranslate((viewWidth - showWidth) / 2, (viewHeight - showHeight) / 2);
		}

		// do draw
		canvas.save();

			if (bitmap != null) {
				canvas.drawBitmap(bitmap, bitmapScaleMatrix, null);
			}

		canvas.restore();
	}
//裁剪图片的操作
	private void drawClipBitmap(Canvas canvas){
		canvas.save();
		if (bitmap != null) {
			canvas.drawBitmap(bitmap, bitmapScaleMatrix, null);
		}
		canvas.restore();
	}
	//设置镂空区域
	public void setHollowRect(RectF rect){
		mHollowRect=rect;
	}
	//对裁剪区域的操作
	private boolean handleClipMove(MotionEvent event){
		if(1 == mBitmapClipType) {
			if (touchMode == 2)  // 处理多点触控
			{
				// 新的缩放比例
				float newDist = getSpacing(event);
				float scale = newDist / oldDistance;

				// Restoring the snapshot first makes limitDx and limitDy measure the snapshot's
				// bounds. mLastValidMatrix keeps the clamped translation as the fallback for
				// scaleIfInsideHollow.
				bitmapScaleMatrix.set(savedMatrix);
				float dx = event.getX() - downX;
				float dy = event.getY() - downY;
				//限制移动的距离
				dx = limitDx(dx);
				dy = limitDy(dy);
				bitmapScaleMatrix.postTranslate(dx, dy);
				mLastValidMatrix.set(bitmapScaleMatrix);
				//缩放的时候判定精灵是否在镂空区域内
				scaleIfInsideHollow(scale,event.getX(0), event.getY(0));

				invalidate();
			} else if (touchMode == 1)  // 处理单点触控
			{
				bitmapScaleMatrix.set(savedMatrix);
				float dx = event.getX() - downX;
				float dy = event.getY() - downY;
				//限制移动的距离
				dx = limitDx(dx);
				dy = limitDy(dy);
				bitmapScaleMatrix.postTranslate(dx, dy);
				invalidate();
			}
			// Returns true in crop mode even when touchMode is 0, so onTouchMove never runs its
			// own branches in crop mode.
			return true;
		}
		return false;
	}

	//初始化该rectf
	private void initBitmapRect(int originWidth,int originHeight){
		mBitmapMapRect=new RectF(0,0,originWidth,originHeight);
	}

	/**
	 * Requires setHollowRect and setBitmap first. Dragging right can bring the left edge at most
	 * to the hollow's left, and dragging left can bring the right edge at most to the hollow's
	 * right; for example, hollow left 100, bitmap left 60 and dx 70 caps dx to 40.
	 */
	private float limitDx(float dx){
		updateMapRect();
		// 左边界
		final float minDx = mHollowRect.left;
		// 右边界
		final float maxDx = mHollowRect.right;
		float dstLeft=mBitmapMapRect2.left;
		float dstRight=mBitmapMapRect2.right;
		if (dx > 0f) { // 向右拉动
			if (dx + dstLeft > minDx) {
				dx = minDx - dstLeft;
			}
		} else { // 向左拉动

			if (dx + dstRight < maxDx) {
				dx = maxDx - dstRight;
			}
		}

		return dx;
	}

	/**
	 * Same rule vertically: a downward drag stops the top at the hollow's top, and an upward drag
	 * stops the bottom at the hollow's bottom.
	 */
	private float limitDy(float dy){
		updateMapRect();

		// 上边界
		final float minDy = mHollowRect.top;
		// 下边界
		final float maxDy = mHollowRect.bottom;
		float dstTop=mBitmapMapRect2.top;
		float dstBottom=mBitmapMapRect2.bottom;
		if (dy > 0f) { // 下拉
			if (dy + dstTop > minDy) {
				dy = minDy - dstTop;
			}
		} else {

			if (dy + dstBottom < maxDy) {
				dy = maxDy - dstBottom;
			}
		}

		return dy;
	}

	/**
	 * Trial-scales a copy about pointer 0 and keeps it only if the mapped bounds still contain the
	 * hollow; otherwise it restores the translated-only matrix, so an over-shrinking pinch keeps
	 * its pan but drops its zoom. mBitmapMapRect2 is left holding the trial bounds.
	 */
	private void scaleIfInsideHollow(float scale, float px, float py){
		//此matrix是在downMatrix的基础上做更改，传入的matrix为在downMatrix基础上的
		mTempMatrix.set(bitmapScaleMatrix);
		mTempMatrix.postScale(scale, scale, px, py);
		//得到map的原始坐标
		mTempMatrix.mapRect(mBitmapMapRect2,mBitmapMapRect);
		Log.e("EmojiTouchView","scale: "+scale + "   mBitmapMapRect.contains(mHollowRect): "+mBitmapMapRect2.contains(mHollowRect));
		if(mBitmapMapRect2.contains(mHollowRect)){
			bitmapScaleMatrix.set(mTempMatrix);

		}else{
			bitmapScaleMatrix.set(mLastValidMatrix);

		}

	}
	/**
	 * Recomputes the view-space bounds from the current matrix; callers set the matrix first.
	 */
	private void updateMapRect(){
		bitmapScaleMatrix.mapRect(mBitmapMapRect2,mBitmapMapRect);
	}

}
