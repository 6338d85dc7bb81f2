// Stand-in for the renderer's shared state: whether the activity that draws is resumed.
package com.lemon.faceu.openglfilter.gpuimage.state;

/**
 * Stand-in for the renderer's shared state: whether the activity that draws is resumed.
 */
public class GpuImageState {
    public static volatile boolean activityResumed;
}
