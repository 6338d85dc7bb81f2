/*
 * Image view that shows one of two images depending on its selected state. The pair comes either
 * from resource ids or from bitmaps. Setting one source clears the other, and each setter
 * re-applies the current selected state so the picture changes at once. Bitmaps can also be shown
 * through a drawable tinted with a color string.
 */
package com.teltenia.camerapro.uimodule.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TwoFaceImageView extends ImageView {
    Context mContext;
    Bitmap selectedBitmap;
    Bitmap unselectedBitmap;

    /**
     * Keeps red, green and blue as they are and halves alpha, so an image drawn with this filter
     * is half transparent.
     */
    ColorMatrix colorMatrix = new ColorMatrix(new float[]{
        1,0,0,0,0,
        0,1,0,0,0,
        0,0,1,0,0,
        0,0,0,0.5f,0
    });
    private ColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
    private String tintColor;

    public TwoFaceImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG|Paint.DITHER_FLAG);
        mPaint.setAntiAlias(true );//消除锯齿
    }

    /**
     * -1 marks an unset id. setSelected uses resources only when both ids are set.
     */
    int unselectedResId = -1;
    int selectedResId = -1;
    boolean editing = false;

    /**
     * Tinting applies only to bitmap images and takes effect on the next setSelected. colorStr is
     * parsed with Color.parseColor each time a tinted drawable is built, so it must be a form that
     * method accepts, such as #RRGGBB.
     */
    public void setTint(boolean useTint, String colorStr) {
        this.useTint = useTint;
        this.tintColor = colorStr;
    }

    public void setIsEditing(boolean isEditing) {
        editing = isEditing;
    }

    public void setBitmaps(Bitmap unSelectedBmp, Bitmap selectedBmp) {
        unselectedBitmap = unSelectedBmp;
        selectedBitmap = selectedBmp;
        unselectedResId = -1;
        selectedResId = -1;

        boolean select = isSelected();
        setSelected(select);
    }

    public void setResIds(int unselect_id, int select_id) {
        unselectedResId = unselect_id;
        selectedResId = select_id;
        this.unselectedBitmap = null;
        this.selectedBitmap = null;
        boolean select = this.isSelected();
        this.setSelected(select);
    }

    /**
     * Drops both image sources and re-applies the current selection, so the old picture is no
     * longer shown.
     */
    public void clear() {
        this.unselectedResId = -1;
        this.selectedResId = -1;
        this.unselectedBitmap = null;
        this.selectedBitmap = null;
        this.setSelected(this.isSelected());
    }

    /**
     * The image is chosen before super.setSelected so the state and the picture change together.
     * With ids, any bitmap is cleared and the matching resource is set. Otherwise the resource is
     * cleared and the matching bitmap is shown, tinted or not. A recycled bitmap is skipped, which
     * leaves the view empty.
     */
    @Override
    public void setSelected(boolean selected) {
        if (unselectedResId != -1 && selectedResId != -1) {
            setImageBitmap(null);
            setImageResource(selected ? selectedResId : unselectedResId);
        } else {
            setImageResource(0);
            if (selected && (selectedBitmap == null || !selectedBitmap.isRecycled())) {
                if (useTint) {
                    setImageDrawable(createTintedDrawable(selected));
                } else {
                    setImageBitmap(selectedBitmap);
                }
            } else if (!selected && (unselectedBitmap == null || !unselectedBitmap.isRecycled())) {
                if (useTint) {
                    setImageDrawable(createTintedDrawable(selected));
                } else {
                    setImageBitmap(unselectedBitmap);
                }
            }
        }
        super.setSelected(selected);
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
    }

    /**
     * Wraps the chosen bitmap so DrawableCompat.setTint can apply the parsed color.
     */
    private Drawable createTintedDrawable(boolean selected) {
        Bitmap bitmap = selected ? selectedBitmap : unselectedBitmap;
        Drawable d = new BitmapDrawable(getResources(), bitmap);
        d = DrawableCompat.wrap(d);
        DrawableCompat.setTint(d, Color.parseColor(tintColor));
        return d;
    }

    private boolean useTint = false;
    private Paint mPaint;;
}
