/*
 * Shows a share sheet as an overlay: layout_share is inflated into this view, holding a
 * ShareListView inside the panel and a cancel button. Taps on the overlay outside the panel, or on
 * cancel, call hide. The intercepting flag gates touches: while it is set, onInterceptTouchEvent
 * takes every touch from the children and the click listener ignores clicks, so nothing reacts
 * mid-animation. show sets the flag and the end of the slide-in clears it; hide sets it and the
 * end of the slide-out makes the view GONE.
 */
package com.teltenia.camerapro.share;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.teltenia.camerapro.R;

import java.util.List;

/**
 * Provide a share view.
 */
public class ShareView extends FrameLayout {

    private ShareListView listView;
    private ImageView cancelButton;
    private FrameLayout panel;

    private Animation hideAnimation;
    private Animation showAnimation;

    /**
     * Starts false, but init sets it, so touches stay blocked until the first slide-in ends.
     */
    private boolean intercepting = false;

    /**
     * Shared by the overlay and the cancel button. During an animation the overlay takes the touch
     * itself, and this listener ignores the resulting click.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!intercepting) {
                hide();
            }
        }
    };

    public ShareView(Context context) {
        super(context);
        init();
    }

    public ShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ShareView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void init() {
        initViews();
        initAnimations();
        setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
        // A click listener makes the panel clickable, so it consumes taps inside the sheet that
        // would otherwise fall through to the overlay and hide it.
        panel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // block click
            }
        });
        setInterceptTouchEvent(true);
    }

    private void initAnimations() {
        hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.share_anim_out);
        hideAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.share_anim_in);
        showAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

        showAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Opens touches to the list and the cancel button only after the sheet has
                // arrived.
                setInterceptTouchEvent(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // intercepting stays set while hidden, so reopening must go through show.
                ShareView.this.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    public void setInterceptTouchEvent(boolean intercept) {
        this.intercepting = intercept;
    }

    private void initViews() {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.layout_share, this);
        listView = (ShareListView) root.findViewById(R.id.share_list);
        panel = (FrameLayout) root.findViewById(R.id.fl_share);
        cancelButton = (ImageView) root.findViewById(R.id.cancel);

    }

    public void setShareClickListener(ShareListView.ShareClickListener clickListener) {
        listView.setShareClickListener(clickListener);
    }

    public void setShareItemList(List<ShareItem> shareItemList) {
        listView.setShareItemList(shareItemList);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (intercepting) {
            return true;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    /**
     * Shows the sheet with its slide-in; touches reach the list once the slide-in has ended. A
     * running slide-out is cleared first, as its end hides the view.
     */
    public void show() {
        setInterceptTouchEvent(true);
        panel.clearAnimation();
        setVisibility(View.VISIBLE);
        panel.startAnimation(showAnimation);
    }

    public void hide(){
        setInterceptTouchEvent(true);
        // If the view is already hidden, no slide-out is replayed and the flag is simply left set.
        if (getVisibility() != View.GONE) {
            panel.clearAnimation();
            panel.startAnimation(hideAnimation);
        }
    }

}
