// Stand-in for the body-skeleton detector: remembers the preview ratio mode it is sized for.
package com.lm.skeleton;

/**
 * Stand-in for the body-skeleton detector: remembers the preview ratio mode it is sized for.
 */
public class SkeletonManager {
    private static final SkeletonManager INSTANCE = new SkeletonManager();
    private int mode;

    public static SkeletonManager getInstance() {
        return INSTANCE;
    }

    public void resizeSkeleton(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
