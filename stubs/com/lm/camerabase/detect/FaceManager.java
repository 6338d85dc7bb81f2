// Stand-in for face detection: finds no faces, so the face level stays 0.
package com.lm.camerabase.detect;

/**
 * Stand-in for face detection: finds no faces, so the face level stays 0.
 */
public class FaceManager {
    public int getFaceLevel() {
        return 0;
    }

    public void reset() {
    }
}
