package com.teltenia.camerapro.uimodule.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An EffectsButton that steps through states; its StatusCycler keeps the state and shows it.
 */
public class EffectsButtonStatus extends EffectsButton {
    private StatusCycler statusCycler;

    public EffectsButtonStatus(Context context) {
        super(context);
    }

    public EffectsButtonStatus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStatusIteraor(StatusCycler cycler) {
        statusCycler = cycler;
    }

    public void initStatus(int status) {
        statusCycler.init(status);
    }

    public int nextStatus() {
        return statusCycler.nextStatus();
    }

    public int getStatus() {
        return statusCycler.getStatus();
    }
}
