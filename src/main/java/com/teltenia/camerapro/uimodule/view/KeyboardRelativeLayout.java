/*
 * A RelativeLayout that keeps a keyboard listener plus keyboard height and visibility fields. Its
 * methods only set and return the listener and return the stored height, which starts at 0.
 */
package com.teltenia.camerapro.uimodule.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class KeyboardRelativeLayout extends RelativeLayout {

    private KeyboardListener keyboardListener;

    /**
     * Has no methods, so setting a listener only stores a reference.
     */
    public interface KeyboardListener{

    }



    private boolean keyboardVisible =false;

    private int keyboardHeight = 0;

    private int lastKeyboardHeight = -1;

    public KeyboardRelativeLayout(Context context) {
        this(context, null);
    }

    public KeyboardRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyboardRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void setKeyboardListener(KeyboardListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }

    public KeyboardListener getKeyboardListener() {
        return keyboardListener;
    }

    /**
     * Returns keyboardHeight as stored. It is 0 unless something assigns it.
     */
    public int getKeyboardHeight(){
        return keyboardHeight;
    }

}
