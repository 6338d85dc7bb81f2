// Stand-in for the camera engine's hook that resizes or crops a high-quality capture.
package com.lm.fucamera.display;

import com.lm.fucamera.image.PicRegion;

/**
 * Stand-in for the camera engine's hook that resizes or crops a high-quality capture.
 */
public interface PicResizeProvider {
    class PicInfo {
        public int imageWidth;
        public int imageHeight;
    }

    int[] getResizeRect(PicInfo info);

    PicRegion getPreviewRegion(PicInfo info);

    PicRegion getCropRegion(PicInfo info);
}
