/*
 * A thin full-width bar whose filled length shows the music stream volume in 16 steps. The
 * constructor reads the maximum and current volume from AudioManager, converts the current volume
 * to a level from 0 to 16, and builds a rectangle that spans level/16 of the screen width. onDraw
 * fills that rectangle, and onMeasure forces the view to screen width by bar height. When
 * mRunnable starts the fade-out, the listener is told the bar is hidden once the animation ends.
 * Detaching from the window removes any pending mRunnable.
 */
package com.teltenia.camerapro.uimodule.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.lemon.faceu.common.util.DisplayUtil;
import com.teltenia.camerapro.uimodule.AppResources;

/**
 * 声音控制View
 */
public class SoundControlView extends View {
    /**
     * Half a density-independent pixel converted to pixels, and used as both the drawn height and
     * the measured height.
     */
    final static int barHeight = DisplayUtil.dpToPx(0.5f);
    int maxVolume;
    int minVolume;
    int currentVolume;
    float volumeStep;
    int level;
    RectF rect;
    Animation fadeOutAnimation;
    AudioManager audioManager;
    Handler handler;
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // The listener is set again before each start, so onAnimationEnd always reports the
            // bar as hidden.
            fadeOutAnimation.setAnimationListener(animationListener);
            startAnimation(fadeOutAnimation);
        }
    };
    Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            notifyListener();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };
    Paint paint = new Paint();
    SoundControlListener soundControlListener;

    public void setISoundControl(SoundControlListener soundControlListener) {
        this.soundControlListener = soundControlListener;
    }

    public SoundControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The application context is used to get the system AudioManager.
        audioManager = (AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

        paint.setColor(ContextCompat.getColor(context, AppResources.ColorRes.app_color));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        fadeOutAnimation = AnimationUtils.loadAnimation(context, AppResources.AnimRes.fadeout);
        fadeOutAnimation.setDuration(1000);
        // Fill-after keeps the view at the animation's final state once the fade ends.
        fadeOutAnimation.setFillAfter(true);
        fadeOutAnimation.setAnimationListener(animationListener);

        handler = new Handler(Looper.getMainLooper());
        // The bar starts fully transparent.
        setAlpha(0f);

        initVolume();
        updateRect();
    }

    public SoundControlView(Context context) {
        this(context, null);
    }

    public SoundControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    void initVolume() {
        if (audioManager != null) {
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            minVolume = 0;

            // This splits the stream's range into 16 levels. A maximum of 15 gives a step of
            // 0.9375.
            volumeStep = maxVolume / 16.f;
            level = volumeToLevel(currentVolume);
        }
    }

    void updateRect() {
        if (rect == null) {
            rect = new RectF();
        }
        // The screen width is divided by 16 and multiplied by the level. With a width of 1080 and
        // level 7, this gives 67.5 × 7 = 472.5, truncated to 472 pixels.
        int w = (int) (DisplayUtil.getScreenWidth() / 16.0F * level);
        rect.set(0, 0, w, barHeight);
        invalidate();
    }

    int volumeToLevel(int volume) {
        // The cast truncates the result. With a step of 0.9375, a volume of 7 gives 7.47, which
        // becomes level 7.
        int ret = (int) (volume / volumeStep);
        // Results at or above 16 are clamped to 16. For example, a volume of 15 gives exactly 16.
        // A volume of 0 always maps to level 0.
        if (ret < 16) {
            return ((volume > 0) ? ret : 0);
        }
        return 16;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (rect != null && paint != null) {
            canvas.drawRect(rect, paint);
        }
    }

    void notifyListener() {
        if (soundControlListener != null) {
            soundControlListener.onVisibilityChanged(false);
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        if (handler != null) {
            handler.removeCallbacks(mRunnable);
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored, so the view is always the screen width by
        // barHeight, whatever the layout asks for.
        setMeasuredDimension(DisplayUtil.getScreenWidth(), barHeight);
    }

    public interface SoundControlListener {
        void onVisibilityChanged(boolean visible);
    }

}
