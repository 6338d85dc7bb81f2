/*
 * An EditText whose input connection turns a soft keyboard's one-character delete request into a
 * DEL key down and key up pair. Key listeners set on the view then see backspace even from
 * keyboards that delete through the input connection instead of sending key events. Every other
 * delete request passes through unchanged.
 */
package com.teltenia.camerapro.uimodule.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

/**
 * @function: 自定义输入框，实现监听删除按扭
 */


public class IdentifyCodeEditText extends EditText {
    public IdentifyCodeEditText(Context context) {
        super(context);
    }

    public IdentifyCodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IdentifyCodeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Wraps the connection the superclass builds. Passing true for mutable lets the wrapper's
        // target be replaced later.
        return new IdentifyCodeEditText.DeleteKeyInputConnection(
                super.onCreateInputConnection(outAttrs), true);
    }

    class DeleteKeyInputConnection extends InputConnectionWrapper {

        public DeleteKeyInputConnection(InputConnection target,
                                        boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // Only exactly one character before the cursor and none after counts as a backspace.
            // The result is true only if both events are accepted, and the && skips the key up if
            // the key down is refused.
            if (beforeLength == 1 && afterLength == 0) {
                // backspace
                boolean result = super.sendKeyEvent(new KeyEvent(
                        KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                        && super.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP,
                                KeyEvent.KEYCODE_DEL));
                return result;
            }
            return super.deleteSurroundingText(beforeLength, afterLength);
        }

    }
}
