/*
 * Extends the colored button with a countdown driven by messages to its own Handler; each message
 * lowers remainingTime and tells the listener, then either schedules the next message one second
 * later while disabled or re-enables the button and restores remainingTime.
 */
package com.teltenia.camerapro.uimodule.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

/**
 * 带倒数计时的彩色按钮
 */
public class FuTimeButton extends FuButton implements Handler.Callback {
    private int defaultTime = 60;//seconds
    private int totalTime = defaultTime;
    private int remainingTime = totalTime;
    private Handler mHandler = new Handler(this);
    OnTimeElapseListener timeElapseListener;

    public FuTimeButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FuTimeButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Applies only while enabled, i.e. not counting down, and changes only totalTime;
     * remainingTime picks it up when a countdown ends.
     */
    public void setTime(int time) {
        if(isEnabled()){
            totalTime = time;
        }
    }

    @Override
    public boolean handleMessage(Message m) {
        remainingTime--;
        if (timeElapseListener != null) {
            timeElapseListener.onTimeElapse(remainingTime);
        }
        if (remainingTime <= 0) {
            setEnabled(true);
            remainingTime = totalTime;
        } else {
            mHandler.sendEmptyMessageDelayed(0, 1000);
            setEnabled(false);
        }
        // Returning false lets the Handler also run its own handleMessage, which does nothing for
        // a plain Handler.
        return false;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mHandler.removeMessages(0);
    }

    public void setOnTimeElapseListener(OnTimeElapseListener listener) {
        timeElapseListener = listener;
    }

    public interface OnTimeElapseListener {
        void onTimeElapse(int secondsCountDown);
    }
}
