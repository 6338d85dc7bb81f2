package com.teltenia.camerapro.basic.filter;

/**
 * A list whose selection a swipe moves to the next or previous item.
 */
public interface FilterSwitcher {
    void selectNext();

    void selectPrevious();
}
