/*
 * Contract for stepping through numbered states from a chosen start.
 */
package com.teltenia.camerapro.uimodule.view;

public interface StatusCycler {
    int nextStatus();
    void init(int status);
    int getStatus();
}
