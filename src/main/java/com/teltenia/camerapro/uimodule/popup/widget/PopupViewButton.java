/*
 * Renders a PopupButtonItem as a centered TextView: setViewData stores the item, applies its
 * sizing, paints the normal state and installs its click listener, after which every press change
 * repaints from the stored item.
 */
package com.teltenia.camerapro.uimodule.popup.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.teltenia.camerapro.uimodule.popup.PopupItem;
import com.teltenia.camerapro.uimodule.popup.data.PopupButtonItem;

public class PopupViewButton extends TextView{

    private PopupButtonItem holder;

    /**
     * Accepts the base type for generic callers and casts down, so any PopupItem that is not a
     * PopupButtonItem throws ClassCastException.
     */
    public void setViewData(PopupItem item) {
        setViewData((PopupButtonItem) item);
    }

    public PopupViewButton(Context context, AttributeSet attrs){
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setViewData(PopupButtonItem holder){
        this.holder = holder;
        holder.applyToView(this);
        applyState(holder.normalState);
        setOnClickListener(this.holder.clickListener);
    }

    public View getView() {
        return this;
    }
    
    /**
     * setViewData must run before the view is pressed, because holder is read here to pick the
     * pressed or normal look.
     */
    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if(pressed) {
            applyState(holder.pressedState);
        } else {
            applyState(holder.normalState);
        }
    }
    
    public PopupButtonItem getHolder() {
        return holder;
    }
    
    private void applyState(PopupButtonItem.ButtonState state){
        state.apply(this);
    }

}
