/*
 * Load-more footer states; LOAD_GONE and THE_END_GONE both hide every footer child.
 */
package com.teltenia.camerapro.uimodule.refresh;

public enum LoadMoreStatus {
    LOAD_GONE, LOADING, ERROR, THE_END, THE_END_GONE
}
