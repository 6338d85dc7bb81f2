// Stand-in for a region of a captured picture.
package com.lm.fucamera.image;

/**
 * Stand-in for a region of a captured picture.
 */
public class PicRegion {
    public int left;
    public int top;
    public int width;
    public int height;
}
