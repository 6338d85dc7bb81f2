/*
 * Binds a PopupProgressItem to a ProgressBar whose maximum is fixed at 100 in the constructor;
 * setViewData keeps the item, applies its sizing and registers a new listener on it.
 */
package com.teltenia.camerapro.uimodule.popup.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import com.teltenia.camerapro.uimodule.popup.PopupItem;
import com.teltenia.camerapro.uimodule.popup.data.PopupProgressItem;
import com.teltenia.camerapro.uimodule.popup.data.PopupTextItem;

public class PopupViewProgress extends ProgressBar {

    private PopupProgressItem progressItem;

    /**
     * Casts the base item down, so any other PopupItem subtype throws ClassCastException.
     */
    public void setViewData(PopupItem item) {
        setViewData((PopupProgressItem) item);
    }

    public PopupViewProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(100);
    }

    public void setViewData(PopupProgressItem progressItem) {
        this.progressItem = progressItem;
        bindData(progressItem);
    }

    public View getView() {
        return this;
    }

    /**
     * Sizing is applied first, then bindText gets the item's text style, and last a new listener
     * replaces whatever the item's holder held before.
     */
    private void bindData(PopupProgressItem progressItem) {
        progressItem.applyToView(this);
        bindText(progressItem.textItem);
        progressItem.setListener(new PopupProgressItem.ProgressListener() {
        });
    }

    private void bindText(PopupTextItem textItem) {
    }

}
