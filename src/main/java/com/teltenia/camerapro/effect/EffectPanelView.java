/*
 * Contract for a panel view with a tip toggle and a button click listener.
 */
package com.teltenia.camerapro.effect;

import android.view.View;

public interface EffectPanelView {
    void setTipVisible(boolean b);

    void setOnBtnClickListener(View.OnClickListener onBtnClick);
}
