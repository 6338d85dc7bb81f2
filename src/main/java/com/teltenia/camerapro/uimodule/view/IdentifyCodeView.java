/*
 * Shows a row of four one-character fields and reports the code typed across them. The fields
 * share currentIndex: each field's focus listener and the text watcher set it, and it is read when
 * the row itself gains focus and by getActivityEdit. Typing a character moves focus to the next
 * field. A backspace in an empty field moves back and clears the previous field. Each change
 * rebuilds the code from the leading non-empty fields and passes it to the callback.
 */
package com.teltenia.camerapro.uimodule.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lemon.faceu.common.util.DisplayUtil;
import com.lemon.faceu.common.util.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @function:验证码输入框
 */


public class IdentifyCodeView extends LinearLayout {

    /**
     * Every field's text is reset to this color after each change.
     */
    int textColor;
    int warningColor;
    /**
     * Index of the field that last gained focus. It starts at 0, so the first focus on the row
     * lands on the first field.
     */
    int currentIndex = 0;
    CodeCallback codeCallback;
    /**
     * codeEdittext 的集合
     */
    List<IdentifyCodeEditText> editTexts;

    /**
     * Gets the code built from the leading filled fields after every text change, which may be an
     * empty string.
     */
    public interface CodeCallback{
        void onCodeChanged(String c);
    }

    public IdentifyCodeView(Context context) {
        this(context, null);
    }

    public IdentifyCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IdentifyCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);

        // Number of fields. The text watcher uses its own limit of 4, so the two must stay equal.
        int children = 4;

        editTexts = new ArrayList<>();

        for (int i = 0; i < children; i++) {
            // Inflated with attachToRoot false so that the params built below are the ones applied
            // when the view is added at position i.
            RelativeLayout root = (RelativeLayout) inflater.inflate(com.teltenia.camerapro.uimodule.AppResources.LayoutRes.edittext_identifying_code, this, false);
            IdentifyCodeEditText editText = (IdentifyCodeEditText) root.findViewById(com.teltenia.camerapro.uimodule.AppResources.IdRes.icet_edit_text);

            // A weight of 1 on every field splits the row equally, with a 12dp margin on each
            // side.
            LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = params.rightMargin = DisplayUtil.dpToPx(12);

            addView(root, i, params);

            // The tag holds the field's index. The shared key and focus listeners read it back
            // with an (int) cast, so it must stay an Integer.
            editText.setTag(i);
            editText.addTextChangedListener(new IndexTextWatcher(i));
            editText.setOnFocusChangeListener(editFocusChangeListener);
            editText.setOnKeyListener(keyListener);
            editTexts.add(editText);
        }

        // When focus lands on the container itself, it is passed on to the current field and the
        // keyboard is shown for it.
        setOnFocusChangeListener(focusChangeListener);

        textColor = getResources().getColor(com.teltenia.camerapro.uimodule.AppResources.ColorRes.app_text);
        warningColor = getResources().getColor(com.teltenia.camerapro.uimodule.AppResources.ColorRes.app_warning);
    }

    /**
     * Acts only on DEL key down. With IdentifyCodeEditText, soft keyboard backspaces also arrive
     * here. Example: backspace in empty field 2 focuses field 1 and clears it, which fires field
     * 1's watcher. Returning false lets the field handle the key as usual.
     */
    OnKeyListener keyListener = new OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                    EditText editText = (EditText) v;
                    int editIndex = (int) v.getTag();

                    if (editIndex > 0 && editText.getText().toString().length() == 0) {
                        editTexts.get(editIndex - 1).requestFocus();
                        editTexts.get(editIndex - 1).setText("");
                    }
                }
            }
            return false;
        }
    };

    OnFocusChangeListener focusChangeListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean b) {

                if (b){
                    editTexts.get(currentIndex).requestFocus();
                    KeyboardUtils.showKeyboard(editTexts.get(currentIndex), 1);
                }
        }
    };

    /**
     * Records which field has focus, so tapping a field also moves currentIndex.
     */
    OnFocusChangeListener editFocusChangeListener = new OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                currentIndex = (int) v.getTag();
            }
        }
    };


    public void setCodeCallback(CodeCallback codeCallback) {
        this.codeCallback = codeCallback;
    }

    /**
     * Returns the field at currentIndex, which is the last one to gain focus.
     */
    public EditText getActivityEdit() {
        return editTexts.get(currentIndex);
    }


    /**
     * Each field has its own watcher, and mIndex is that field's position.
     */
    class IndexTextWatcher implements TextWatcher {
        int mIndex;

        public IndexTextWatcher(int index) {
            mIndex = index;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            int index = 4;
            // A field holding one character, other than the last (mIndex 3), moves focus to the
            // next one. For example, typing in index 1 focuses index 2.
            if (s.toString().length() == 1 && mIndex + 1 != index) {
                currentIndex = (mIndex + 1);
                editTexts.get(currentIndex).requestFocus();
            }

            // Joins the fields in order and stops at the first empty one. For example, "1", "",
            // "3", "4" gives "1".
            String code = "";
            for (int j = 0; j < index; j++) {
                EditText et = editTexts.get(j);
                String editText = et.getText().toString();
                if (editText.length() == 0) {
                    break;
                }

                code = code + editText;
            }
            if (codeCallback != null){
                codeCallback.onCodeChanged(code);
            }

            for (int j = 0; j < index; j++) {
                editTexts.get(j).setTextColor(textColor);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    }
}
