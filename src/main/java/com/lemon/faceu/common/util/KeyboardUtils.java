package com.lemon.faceu.common.util;

import android.app.Activity;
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

    public static boolean hideKeyboard(Activity activity, View view) {
        InputMethodManager imm = activity == null ? null
                : (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm != null && view != null && imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
