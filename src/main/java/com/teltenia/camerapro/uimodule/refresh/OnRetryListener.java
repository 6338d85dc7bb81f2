package com.teltenia.camerapro.uimodule.refresh;

/**
 * Listener interface for retry action
 */
public interface OnRetryListener {
    /**
     * Receives the footer whose error text was clicked.
     */
    void onRetry(DefaultLoadMoreFooterView view);
}
