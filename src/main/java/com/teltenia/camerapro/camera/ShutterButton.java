package com.teltenia.camerapro.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The round shutter. A tap takes a photo; holding it past LONG_PRESS_MS starts a recording that
 * ends on release or when the record duration runs out.
 */
public class ShutterButton extends View {

    public interface ShutterEventListener {
        /** True rejects the press. */
        boolean onPressCheck();

        void onTap();

        /** True takes the long press over; the release then calls onLongPressRelease. */
        boolean onLongPress();

        void onLongPressRelease();

        void onPressDown();

        void onPressUp();
    }

    static final long LONG_PRESS_MS = 500;

    private ShutterEventListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean upClickable = true;
    private boolean shutterClickable = true;
    private boolean pressing;
    private boolean longPressTaken;
    private boolean recording;
    private float recordDuration = 10000f;
    private int buttonStatus;
    private float scale = 1f;
    private int cameraRatio;

    private final Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            if (!pressing || listener == null) {
                return;
            }
            if (listener.onLongPress()) {
                longPressTaken = true;
                return;
            }
            recording = true;
            listener.onPressDown();
            postDelayed(recordEndRunnable, (long) recordDuration);
            invalidate();
        }
    };

    private final Runnable recordEndRunnable = new Runnable() {
        @Override
        public void run() {
            finishRecording();
        }
    };

    public ShutterButton(Context context) {
        this(context, null);
    }

    public ShutterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShutterNormalVideoEventListener(ShutterEventListener listener) {
        this.listener = listener;
    }

    /** Whether a release after a taken-over long press counts (onLongPressRelease). */
    public void setUpClickAble(boolean upClickable) {
        this.upClickable = upClickable;
    }

    public void setShutterClickable(boolean clickable) {
        shutterClickable = clickable;
    }

    public boolean isClickEnabled() {
        return shutterClickable;
    }

    public void setRecordDuration(float duration) {
        recordDuration = duration;
    }

    public void setButtonStatus(int status) {
        buttonStatus = status;
        invalidate();
    }

    public void reset(int revertTime) {
        removeCallbacks(longPressRunnable);
        removeCallbacks(recordEndRunnable);
        pressing = false;
        longPressTaken = false;
        recording = false;
        setScale(1f);
        invalidate();
    }

    /** Drops the running recording without telling the listener. */
    public void cancelRecord() {
        removeCallbacks(recordEndRunnable);
        recording = false;
        invalidate();
    }

    public void onRecordStart() {
        recording = true;
        invalidate();
    }

    public void onRecordEnd() {
        recording = false;
        invalidate();
    }

    public void onScaleDown() {
        setAlpha(0.8f);
    }

    public void onScaleUp() {
        setAlpha(1f);
    }

    public void setScale(float scale) {
        this.scale = scale;
        setScaleX(scale);
        setScaleY(scale);
    }

    public float getScale() {
        return scale;
    }

    public int getViewHeight() {
        return getHeight();
    }

    public boolean isRecording() {
        return recording;
    }

    /** The ring is white over the full-screen preview, grey on the white area under a framed one. */
    public void setCameraRatio(int ratio) {
        cameraRatio = ratio;
        invalidate();
    }

    /** A press from elsewhere (volume key, blank hold): as a finger going down on the button. */
    public boolean pressDown() {
        if (!shutterClickable || listener == null || listener.onPressCheck()) {
            return false;
        }
        pressing = true;
        longPressTaken = false;
        postDelayed(longPressRunnable, LONG_PRESS_MS);
        return true;
    }

    /** The end of such a press: as the finger lifting. */
    public boolean pressUp() {
        if (!pressing) {
            return false;
        }
        pressing = false;
        removeCallbacks(longPressRunnable);
        if (recording) {
            finishRecording();
        } else if (longPressTaken) {
            longPressTaken = false;
            if (upClickable) {
                listener.onLongPressRelease();
            }
        } else {
            performClick();
            listener.onTap();
        }
        return true;
    }

    private void finishRecording() {
        removeCallbacks(recordEndRunnable);
        if (recording) {
            recording = false;
            invalidate();
            if (listener != null) {
                listener.onPressUp();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return pressDown();
            case MotionEvent.ACTION_UP:
                return pressUp();
            case MotionEvent.ACTION_CANCEL:
                pressing = false;
                removeCallbacks(longPressRunnable);
                finishRecording();
                return true;
            default:
                return pressing;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth(), getHeight()) / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(recording ? Color.RED : (buttonStatus == 0 ? Color.WHITE : Color.LTGRAY));
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r * 0.8f, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(r * 0.1f);
        paint.setColor(cameraRatio == 0 ? Color.WHITE : Color.GRAY);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r * 0.95f, paint);
    }
}
