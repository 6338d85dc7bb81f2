/*
 * Declares one readiness query that implementers answer with a boolean.
 */
package com.teltenia.camerapro.basic.filter;

public interface FilterReadyCheck {
    boolean isReady();
}
