/*
 * Contract that reports whether an x, y point counts as a hit.
 */
package com.teltenia.camerapro.uimodule.view;

public interface HitTester {
    boolean hitTest(float x, float y);
}
