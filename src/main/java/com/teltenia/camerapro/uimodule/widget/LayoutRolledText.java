/*
 * Shows a title with a subtitle below it. When its handler receives any message, the subtitle is
 * hidden with a fade-out and the title slides down a few dp into place.
 */
package com.teltenia.camerapro.uimodule.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.sdk.utils.StringUtils;
import com.teltenia.camerapro.uimodule.AppResources;

public class LayoutRolledText extends RelativeLayout {

    String title;
    String subTitle;

    public TextView subtitleView;
    TextView titleView;
    boolean isRolling = false;
    RollHandler rollHandler;

    int rollDelay = 2000;
    /**
     * Field initializers run after the superclass constructor returns, so getContext() is already
     * set here; 6 dp becomes pixels for the title's slide.
     */
    int rollDistance = StringUtils.dip2px(getContext(), 6);

    /**
     * Delegates to the attribute constructor, which inflates the layout and calls init().
     */
    public LayoutRolledText(Context context) {
        this(context, null);
    }

    public LayoutRolledText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating into this view must precede the lookups below and init(), which touch both
        // text views.
        LayoutInflater.from(context).inflate(AppResources.LayoutRes.layout_rolledtext, this);
        titleView = (TextView) findViewById(AppResources.IdRes.textview_rolledtext_title);
        subtitleView = (TextView) findViewById(AppResources.IdRes.textview_rolledtext_subtitle);

        init();
    }

    void init() {
        titleView.setVisibility(VISIBLE);
        subtitleView.setVisibility(VISIBLE);
        isRolling = false;
        // A no-argument Handler binds to the Looper of the thread running the constructor, so that
        // thread must have one, such as the UI thread.
        rollHandler = new RollHandler();
    }

    public void setTitle(String str) {
        title = str;
        titleView.setText(title);
    }

    public void setSubTitle(String str) {
        subTitle = str;
        subtitleView.setText(subTitle);
    }

    public void setSubTitle(int res) {
        subTitle = getContext().getString(res);
        subtitleView.setText(subTitle);
    }

    class RollHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            rollUp();
        }

        void rollUp() {
            // GONE takes effect at once while the fade-out still plays on the view; the title's
            // slide starts rollDistance pixels above its final spot, and fillAfter keeps the end
            // position.
            subtitleView.setVisibility(GONE);

            Animation subAni = AnimationUtils.loadAnimation(AppContext.getInstance().getContext(), AppResources.AnimRes.subtitle_fadeout);
            subtitleView.startAnimation(subAni);

            isRolling = false;
            TranslateAnimation aniTitle = new TranslateAnimation(0, 0, -rollDistance, 0);
            aniTitle.setDuration(500);
            aniTitle.setFillAfter(true);
            titleView.startAnimation(aniTitle);
        }
    }
}
