/*
 * Describes a text style (text, color and size) and copies it onto a TextView; setTextSize reads
 * textSize as scaled pixels.
 */
package com.teltenia.camerapro.uimodule.popup.data;

import android.widget.TextView;

import com.teltenia.camerapro.uimodule.popup.PopupItem;

public class PopupTextItem extends PopupItem{

    public int    textColor;
    
    public float  textSize;
    
    public String text;
    
    public void apply(TextView view){
        view.setText(text);
        view.setTextColor(textColor);
        view.setTextSize(textSize);
    }
    
}
