// Stand-in for the camera engine's capture animation callbacks.
package com.lm.fucamera.display;

/**
 * Stand-in for the camera engine's capture animation callbacks.
 */
public class CaptureAnim {
    public interface CaptureAnimListener {
        void onAnimationStart();

        void onAnimationProgress(float progress);

        void onAnimationEnd();
    }
}
