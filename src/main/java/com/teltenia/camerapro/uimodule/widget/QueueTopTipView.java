/*
 * A banner view that shows queued tips one at a time, each with its own background color and text,
 * plus an icon or a progress bar or neither. enqueueTip adds a tip and calls showNextTip.
 * showNextTip starts the tick handler with the shown tip's length, and each tick calls
 * showNextTip(true) again. That call shows the next queued tip, or hides the view when the queue
 * is empty.
 */
package com.teltenia.camerapro.uimodule.widget;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lemon.faceu.common.util.DisplayUtil;
import com.lemon.faceu.sdk.utils.Logger;
import com.lemon.faceu.sdk.utils.StringUtils;
import com.lemon.faceu.sdk.utils.TickHandler;
import com.teltenia.camerapro.uimodule.AppResources;

import java.util.LinkedList;
import java.util.Queue;

public class QueueTopTipView extends FrameLayout {
    TextView textView;
    ImageView iconView;
    ProgressBar progressBar;
    TickHandler tickHandler;
    /**
     * Tick at which currentTip was shown, compared against its length in showNextTip.
     */
    long startTime;
    Tip currentTip;

    public QueueTopTipView(Context context) {
        this(context, null);
    }

    public QueueTopTipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QueueTopTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View rootView = LayoutInflater.from(getContext()).inflate(AppResources.LayoutRes.layout_queue_top_tip_view, this);
        textView = (TextView) rootView.findViewById(AppResources.IdRes.tv_queue_top_tips_view);
        iconView = (ImageView) rootView.findViewById(AppResources.IdRes.iv_queue_top_tips_view);
        progressBar = (ProgressBar) rootView.findViewById(AppResources.IdRes.pb_processing);
        showAnimation = AnimationUtils.loadAnimation(getContext(), AppResources.AnimRes.anim_tips_popup_in);
        hideAnimation = AnimationUtils.loadAnimation(getContext(), AppResources.AnimRes.anim_tips_popup_out);
        tickHandler = new TickHandler(Looper.getMainLooper(), tickListener);

    }

    /**
     * now true lets the current tip run out before the new one is shown; now false replaces it
     * immediately with the newest tip.
     */
    public void enqueueTip(String tip, int color, int duration, int iconId, boolean now) {
        tipQueue.add(new Tip(tip, color, duration, iconId));
        showNextTip(now);
    }

    TickHandler.TickListener tickListener = new TickHandler.TickListener() {
        @Override
        public void onTick() {
            showNextTip(true);
        }
    };


    // Shows the next queued tip unless the current one is still within its display time;
    // when not queued, drops all pending tips except the newest.
    void showNextTip(boolean now) {
        // The current tip is replaced once its elapsed time reaches length minus 100. With length
        // 2000 shown at tick 10000, a call at 11950 advances, while one at 11800 only logs and
        // leaves the new tip queued.
        long curTime = DisplayUtil.currentTick();
        if ((currentTip == null ) || !now || curTime - startTime >= currentTip.length -100) {
            currentTip = null;

            if (!now) {
                while(tipQueue.size() > 1)
                    tipQueue.poll();
            }

            if (tipQueue.size() <= 0) {
                Logger.i("QueueTopTipView", "no item in queue");
                // currentTip was already cleared and no tick is restarted, so the next enqueueTip
                // shows its tip at once.
                setVisibility(INVISIBLE);
            } else {
                Tip tip = tipQueue.poll();
                currentTip = tip;
                startTime = DisplayUtil.currentTick();
                setBackgroundColor(tip.color);

                textView.setText(StringUtils.nullToEmpty(tip.text));
                // The icon id doubles as a mode: -2 shows progress with text, -1 progress alone,
                // and 0 text alone. Any other value is used as a drawable resource shown beside
                // the text.
                if (tip.id == -2) {
                    progressBar.setVisibility(View.VISIBLE);
                    textView.setVisibility(VISIBLE);
                    iconView.setVisibility(GONE);
                } else if (tip.id == -1) {
                    progressBar.setVisibility(View.VISIBLE);
                    textView.setVisibility(GONE);
                    iconView.setVisibility(GONE);
                } else if (tip.id == 0) {
                    iconView.setVisibility(GONE);
                    progressBar.setVisibility(GONE);
                    textView.setVisibility(VISIBLE);
                } else {
                    iconView.setImageResource(tip.id);
                    iconView.setVisibility(VISIBLE);
                    textView.setVisibility(VISIBLE);
                    progressBar.setVisibility(GONE);
                }
                // The tick that ends this tip drives the next showNextTip(true) call.
                tickHandler.start(tip.length, 0);
                setVisibility(VISIBLE);
            }
        } else {
            Logger.i("QueueTopTipView", "startTick: %d, length: %d, curTick: %d", startTime, currentTip.length, curTime);
        }
    }

    /**
     * Field initializers run before the constructor body, so the queue exists before any
     * enqueueTip call.
     */
    Queue<Tip> tipQueue = new LinkedList<>();

    @Override
    public void setVisibility(int visibility) {

        // Every call, even one repeating the current visibility, restarts the show or hide
        // animation.
        clearAnimation();
        if (visibility == View.INVISIBLE || visibility == View.GONE) {
            startAnimation(hideAnimation);
        } else {
            startAnimation(showAnimation);
        }
        super.setVisibility(visibility);
    }

    Animation showAnimation;
    Animation hideAnimation;

    static class Tip {
        public String text;
        public int color;
        public int length;
        public int id;

        public Tip(String text, int color, int length, int id) {
            this.text = text;
            this.color = color;
            this.length = length;
            this.id = id;
        }
    }


}
