/*
 * Carries a popup element's width, height, padding and alpha and applies them to a View,
 * converting width and height from dp to pixels for new margin layout params.
 */
package com.teltenia.camerapro.uimodule.popup;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.lemon.faceu.sdk.utils.StringUtils;

public class PopupItem{
    
    public int              height;
    public int              width;
    public Rect             padding;
    public float            alpha;
    
    public PopupItem(){
    
    }
    
    public void applyToView(View view){
    	ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams( StringUtils.dip2px(view.getContext(), width), StringUtils.dip2px(view.getContext(), height));
    	// padding must be non-null; any left and right values set by callers are replaced with 10
    	// dp here, while top and bottom are passed on as raw pixels.
    	padding.left = StringUtils.dip2px(view.getContext(), 10.0F);
    	padding.right = padding.left;
    	view.setLayoutParams(lp);
    	view.setAlpha(alpha);
    	view.setPadding(padding.left, padding.top, padding.right, padding.bottom);
    }
}
