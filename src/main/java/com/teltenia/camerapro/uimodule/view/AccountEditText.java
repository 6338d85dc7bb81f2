/*
 * Account input built on CheckEditText that switches its field between a numeric and a plain-text
 * keyboard and reformats digits as they are typed. When text accounts are enabled, the first
 * character picks the mode: a digit selects numeric, anything else selects text. In numeric mode a
 * 13-character cap applies, the text goes through PhoneUtils.format at lengths 4 and 9, and
 * getAccount returns it unformatted. In text mode the text is neither capped nor changed.
 */
package com.teltenia.camerapro.uimodule.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;

import com.lemon.faceu.common.utils.AccountUtils;
import com.lemon.faceu.sdk.utils.PhoneUtils;
import com.lemon.faceu.sdk.utils.StringUtils;

/**
 * 用户名输入界面
 */

public class AccountEditText extends CheckEditText {
    /**
     * Only when this is true does the watcher pick the input type again from the first character.
     */
    boolean supportTextAccount = false;

    public void setSupportTextAccount(boolean enable) {
        if (enable) {
            supportTextAccount = true;
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            supportTextAccount = false;
        }
    }

    public AccountEditText(Context context) {
        this(context, null);
    }

    public AccountEditText(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AccountEditText(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Field initializers run before this constructor body, so textWatcher2 is already set
        // here; setFilters replaces any filters the field had.
        editText.addTextChangedListener(textWatcher2);
        editText.setFilters(new InputLengthFilter[]{ new InputLengthFilter( 13 ) });
    }

    public void setAccount(String account) {
        // Type 2 accounts are normalized and formatted, and they switch to numeric only if the
        // result starts with a digit. Type 1 switches to text, and any other type keeps the
        // current input type.
        if (AccountUtils.getAccountType(account) == 2) {
            account = PhoneUtils.format(StringUtils.normalize(account));

            if (account.length() > 0 && Character.isDigit(account.charAt(0))) {
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            }
        }
        else if (AccountUtils.getAccountType(account) == 1) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
        }

        // setText fires textWatcher2, which can change the input type again when text accounts are
        // enabled.
        editText.setText(account);
        clearButton.setVisibility(View.INVISIBLE);
    }

    public String getAccount() {
        if (InputType.TYPE_CLASS_NUMBER == editText.getInputType()) {
            return PhoneUtils.unformat(editText.getText().toString());
        } else {
            return editText.getText().toString();
        }
    }

    TextWatcher textWatcher2 = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            final String text = charSequence.toString();
            // Checked only at lengths 0 and 1, so the first character sets the type and later
            // characters leave it alone.
            if (supportTextAccount) {
                if (0 == text.length()) {
                    editText.setInputType(InputType.TYPE_CLASS_TEXT);
                }
                if (1 == text.length()) {
                    if (Character.isDigit(text.charAt(0))) {
                        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    } else {
                        editText.setInputType(InputType.TYPE_CLASS_TEXT);
                    }
                }
            }

            if (InputType.TYPE_CLASS_NUMBER == editText.getInputType()) {
                if (4 == text.length() || 9 == text.length()) {
                    // Posted rather than run inline, because setText inside onTextChanged would
                    // re-enter this watcher while the edit is still in progress; the cursor then
                    // goes to the end.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            editText.setText(PhoneUtils.format(text));
                            editText.setSelection(editText.getText().toString().length());
                        }
                    });
                }
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    class InputLengthFilter extends InputFilter.LengthFilter {
        public InputLengthFilter(int max) {
            super(max);
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (InputType.TYPE_CLASS_NUMBER == editText.getInputType()) {
                return super.filter( source, start, end, dest, dstart, dend );
            } else {
                // Returning null accepts the input unchanged, so text mode has no length cap.
                return null;
            }
        }
    }
}
