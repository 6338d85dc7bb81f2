package com.lemon.faceu.common.util;

import android.graphics.Paint;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Measures for the editor's text: a CJK character counts 2 units, any other 1; text over 18 units
 * is set smaller and on two lines.
 */
public class TextLayoutUtils {

    public static int getTextLength(String text) {
        int length = 0;
        for (int i = 0; i < text.length(); i++) {
            length += text.charAt(i) > 0xFF ? 2 : 1;
        }
        return length;
    }

    public static int getTextSize(String text) {
        return DisplayUtil.dpToPx(getTextLength(text) <= 18 ? 28 : 22);
    }

    public static int getTextWidth(Paint paint, String text) {
        return Math.max(1, (int) Math.ceil(paint.measureText(text)));
    }

    /**
     * Where the second line starts: after the first half of the units.
     */
    public static int getLineBreakIndex(String text) {
        int half = (getTextLength(text) + 1) / 2;
        int units = 0;
        for (int i = 0; i < text.length(); i++) {
            units += text.charAt(i) > 0xFF ? 2 : 1;
            if (units >= half) {
                return i + 1;
            }
        }
        return text.length();
    }

    public static int getTextBaseline(Paint paint) {
        return (int) -paint.getFontMetrics().top;
    }

    /**
     * Cuts what is typed past maxLength units.
     */
    public static TextWatcher createLimitWatcher(final EditText editText, final int maxLength) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                if (getTextLength(text) > maxLength) {
                    int end = text.length();
                    while (end > 0 && getTextLength(text.substring(0, end)) > maxLength) {
                        end--;
                    }
                    s.delete(end, s.length());
                }
            }
        };
    }
}
