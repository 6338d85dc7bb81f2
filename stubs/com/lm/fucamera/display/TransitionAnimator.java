package com.lm.fucamera.display;

/**
 * Stand-in for the camera engine's capture transition: the callbacks of its animation (the
 * captured picture fading into the next screen).
 */
public class TransitionAnimator {
    public interface Listener {
        void onAnimationStart();

        void onAlphaChanged(float alpha);

        void onAnimationEnd();
    }
}
