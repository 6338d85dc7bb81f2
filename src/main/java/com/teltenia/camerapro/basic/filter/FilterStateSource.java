/*
 * Declares one query reporting whether the filter is enabled.
 */
package com.teltenia.camerapro.basic.filter;

public interface FilterStateSource {

    boolean isFilterEnabled();

}
