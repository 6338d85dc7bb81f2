package com.lemon.faceu.common.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {

    /**
     * Focuses the view and asks the input method to show its keyboard (flags as for
     * InputMethodManager.showSoftInput).
     */
    public static boolean showKeyboard(View view, int flags) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm != null && imm.showSoftInput(view, flags);
    }
}
