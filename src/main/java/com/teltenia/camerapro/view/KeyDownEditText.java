package com.teltenia.camerapro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * The inline text field: Back while the keyboard is up ends the edit (the text is kept).
 */
public class KeyDownEditText extends EditText {
    public interface KeyListener {
        void onEditDone();

        void onEditCancel();
    }

    KeyListener keyListener;

    public KeyDownEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setKeyDownLsn(KeyListener listener) {
        keyListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && keyListener != null) {
            keyListener.onEditDone();
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
