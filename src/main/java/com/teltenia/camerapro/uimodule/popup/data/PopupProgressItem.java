/*
 * Describes a popup progress element: base sizing, a text style, and a holder that stores a
 * progress listener passed in through setListener.
 */
package com.teltenia.camerapro.uimodule.popup.data;

import com.teltenia.camerapro.uimodule.popup.PopupItem;

public class PopupProgressItem extends PopupItem{
    
    public PopupTextItem textItem;
    
    public ListenerHolder listenerHolder;
    
    public static interface ProgressListener{
        
    }
    
    /**
     * listenerHolder must already be assigned, since nothing here creates it.
     */
    public void setListener(ProgressListener listener) {
        listenerHolder.listener = listener;
    }
    
    public static class ListenerHolder{
        private ProgressListener listener;
    }
}
