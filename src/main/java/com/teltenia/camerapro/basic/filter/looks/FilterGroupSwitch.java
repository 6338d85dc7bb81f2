/*
 * Contract for switching between the normal and pony filter groups and asking whether pony is
 * active.
 */
package com.teltenia.camerapro.basic.filter.looks;

public interface FilterGroupSwitch {

    void selectNormalGroup();

    void selectPonyGroup();

    boolean isPonyGroupActive();
}
