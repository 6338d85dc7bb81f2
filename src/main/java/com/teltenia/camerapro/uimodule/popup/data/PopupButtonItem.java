/*
 * Describes a popup button as base sizing plus a click listener and two looks, normal and pressed,
 * each of which styles a TextView's text and background.
 */
package com.teltenia.camerapro.uimodule.popup.data;

import android.view.View;
import android.widget.TextView;

import com.teltenia.camerapro.uimodule.popup.PopupItem;

public class PopupButtonItem extends PopupItem{
    
    
    public View.OnClickListener clickListener;
    
    public ButtonState     normalState;
    
    public ButtonState     pressedState;
    
    public static class ButtonState{

        public int            backgroundColor;

        public int backgroundResId;
        
        public PopupTextItem  textItem;
        
        /**
         * textItem must be non-null; a positive drawable resource id wins, and only when it is
         * zero or negative is the plain backgroundColor painted instead.
         */
        public void apply(TextView view) {
            textItem.apply(view);
            if(backgroundResId > 0){
                view.setBackgroundResource(backgroundResId);
            } else {
                view.setBackgroundColor(backgroundColor);
            }
        }
        
    }
    
}
