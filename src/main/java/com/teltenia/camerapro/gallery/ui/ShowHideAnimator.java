/*
 * Plays one of two animations to show or hide a single view and reports each animation's start and
 * end to an optional listener. The constructor attaches a listener to each animation that sets the
 * shared animating flag on start, clears it on end, and forwards the matching event to the
 * callback. Both show and hide drop a request made while an animation runs unless it is forced.
 * Otherwise they cancel and rewind both animations before starting the chosen one.
 */
package com.teltenia.camerapro.gallery.ui;

import android.view.View;
import android.view.animation.Animation;

public class ShowHideAnimator {

    public interface AnimationStateListener {
        void onShowStart();
        void onShowEnd();
        void onHideStart();
        void onHideEnd();
    }

    View view;
    Animation showAnimation;
    Animation hideAnimation;

    /**
     * Set by the animation listeners between start and end; show and hide read it to ignore
     * requests that arrive mid-animation.
     */
    boolean animating = false;
    AnimationStateListener callback;

    public ShowHideAnimator(View view, Animation show, Animation hide) {
        this.view = view;
        showAnimation = show;
        hideAnimation = hide;
        // Fill-after keeps the view in the end state of the last animation, so it stays hidden
        // after hide ends instead of snapping back.
        showAnimation.setFillAfter(true);
        hideAnimation.setFillAfter(true);
        Animation.AnimationListener als1 = new Animation.AnimationListener() {

            public void onAnimationStart(Animation a) {
                animating = true;
                if (null != callback) {
                    callback.onShowStart();
                }
            }

            public void onAnimationRepeat(Animation a) {
            }

            public void onAnimationEnd(Animation a) {
                animating = false;
                if (null != callback) {
                    callback.onShowEnd();
                }
            }
        };
        showAnimation.setAnimationListener(als1);

        als1 = new Animation.AnimationListener() {

            public void onAnimationStart(Animation a) {
                animating = true;
                if (null != callback) {
                    callback.onHideStart();
                }
            }

            public void onAnimationRepeat(Animation a) {
            }

            public void onAnimationEnd(Animation a) {
                animating = false;
                if (null != callback) {
                    callback.onHideEnd();
                }
            }
        };
        hideAnimation.setAnimationListener(als1);
    }

    public void setCallback(AnimationStateListener callback) {
        this.callback = callback;
    }

    public void show(boolean immediately) {
        // With immediately false, a call made during a running animation does nothing and is not
        // queued for later.
        if (immediately || !animating) {
            // Clearing the view and cancelling and resetting both animations lets the new one
            // start from its beginning, even when the same animation is replayed.
            view.clearAnimation();
            showAnimation.cancel();
            hideAnimation.cancel();
            showAnimation.reset();
            hideAnimation.reset();
            view.startAnimation(showAnimation);
        }
    }

    public void hide(boolean immediately) {
        if (immediately || !animating) {
            view.clearAnimation();
            showAnimation.cancel();
            hideAnimation.cancel();
            showAnimation.reset();
            hideAnimation.reset();
            view.startAnimation(hideAnimation);
        }
    }
}
