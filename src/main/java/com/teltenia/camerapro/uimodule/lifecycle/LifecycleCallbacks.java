/*
 * Declares a two-method contract, start and onDestroy, with no arguments or results.
 */
package com.teltenia.camerapro.uimodule.lifecycle;

public interface LifecycleCallbacks {
    public void onDestroy();

    public void start();
}
