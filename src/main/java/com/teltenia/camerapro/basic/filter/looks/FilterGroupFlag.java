/*
 * Keeps the chosen filter group as one in-memory boolean with no persistence: selecting pony sets
 * it true, selecting normal sets it false.
 */
package com.teltenia.camerapro.basic.filter.looks;

public class FilterGroupFlag implements FilterGroupSwitch {

    private boolean mFlag;

    @Override
    public void selectNormalGroup() {
        mFlag = false;
    }

    @Override
    public void selectPonyGroup() {
        mFlag = true;
    }

    @Override
    public boolean isPonyGroupActive() {
        return mFlag;
    }
}
