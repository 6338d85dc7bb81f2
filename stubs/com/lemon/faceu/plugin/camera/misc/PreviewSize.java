// Stand-in for the camera plugin's preview sizes.
package com.lemon.faceu.plugin.camera.misc;

/**
 * Stand-in for the camera plugin's preview sizes.
 */
public enum PreviewSize {
    WideScreen, HD_WideScreen
}
