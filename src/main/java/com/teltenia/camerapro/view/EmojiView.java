package com.teltenia.camerapro.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.lemon.faceu.common.util.DisplayUtil;

/**
 * One sticker over the content. While it is being edited a frame is drawn around it; a drag ends
 * the editing (move listener), a touch beside it while editing reports the down.
 */
public class EmojiView extends TouchableView {
    public interface EmojiMoveListener {
        void onEmojiMoved();
    }

    public interface EmojiDownListener {
        void onEmojiDown(int emojiIndex);
    }

    final int contentTop;
    final int contentHeight;
    final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    String emojiId;
    boolean editing;
    boolean showFrame;
    EmojiMoveListener moveListener;
    EmojiDownListener downListener;

    public EmojiView(Context context, int contentTop, int contentHeight) {
        super(context);
        this.contentTop = contentTop;
        this.contentHeight = contentHeight;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(DisplayUtil.dpToPx(1));
        framePaint.setColor(Color.WHITE);
    }

    public void setEmojiId(long id) {
        emojiId = String.valueOf(id);
    }

    public String getEmojiId() {
        return emojiId;
    }

    /**
     * Puts the sticker in the middle of the content.
     */
    public void setFirstLocation(Bitmap bitmap) {
        leftPoint.set((DisplayUtil.getScreenWidth() - bitmap.getWidth()) / 2f,
                (contentHeight - bitmap.getHeight()) / 2f);
        invalidate();
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    public void showEditing() {
        showFrame = true;
        invalidate();
    }

    public void hideEditing() {
        showFrame = false;
        invalidate();
    }

    public void setTouchMoveLsn(EmojiMoveListener listener) {
        moveListener = listener;
    }

    public void setDownMoveLsn(EmojiDownListener listener) {
        downListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchAble && editing && event.getActionMasked() == MotionEvent.ACTION_DOWN
                && !contains(event.getX(), event.getY()) && downListener != null) {
            downListener.onEmojiDown(showFrame ? listIndex : -1);
            return false;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onMoveEnd() {
        if (editing && moveListener != null) {
            editing = false;
            hideEditing();
            moveListener.onEmojiMoved();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showFrame && bitmap != null) {
            canvas.drawRect(leftPoint.x, leftPoint.y, leftPoint.x + bitmap.getWidth(),
                    leftPoint.y + bitmap.getHeight(), framePaint);
        }
    }
}
