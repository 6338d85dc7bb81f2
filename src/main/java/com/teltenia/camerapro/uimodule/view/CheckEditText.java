/*
 * Compound input field built from an inflated layout: an EditText inside a tappable container, a
 * clear button and a tip line used as a warning. Typing runs through the TextWatcher, which
 * switches the field between a narrow, hint-sized layout when empty and a full-width, centered
 * layout when it holds text. The same watcher toggles the clear button and hides a visible tip
 * unless limiting is turned off. setTips switches between the normal look and a warning look, and
 * animates the tip in only when it was hidden. Listeners set by callers run after the built-in
 * focus and clear handling.
 */
package com.teltenia.camerapro.uimodule.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.TextKeyListener;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lemon.faceu.common.util.DisplayUtil;
import com.lemon.faceu.common.util.KeyboardUtils;
import com.lemon.faceu.sdk.utils.StringUtils;
import com.teltenia.camerapro.uimodule.R;

public class CheckEditText extends FrameLayout {
    View.OnClickListener clearClickListener;

    /**
     * Tapping anywhere in the text container focuses the field, moves the cursor to the end of the
     * text and asks for the soft keyboard implicitly.
     */
    View.OnClickListener containerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            editText.requestFocus();
            editText.setSelection(editText.length());
            KeyboardUtils.showKeyboard(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    };

    public CheckEditText(Context context) {
        this(context, null);
    }

    public CheckEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout is inflated into this view first because the findViewById lookups below only find
     * children once they are attached. The listener fields are already set by their initializers,
     * which run after super() but before this body. The int casts truncate the dimension values to
     * whole pixels.
     */
    public CheckEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.layout_check_edittext, this);
        handler = new Handler();

        editText = (EditText) findViewById(R.id.et_checkedittext_text);
        clearButton = (Button) findViewById(R.id.btn_checkedittext_clear);
        tipsView = (TextView) findViewById(R.id.tv_checkedittext_tips);
        textContainer = (RelativeLayout) findViewById(R.id.rl_checkedittext_text);

        editText.addTextChangedListener(textWatcher);
        editText.setOnFocusChangeListener(focusChangeListener);
        clearButton.setOnClickListener(clearButtonListener);
        textContainer.setOnClickListener(containerClickListener);

        hintTextSize = (int) getResources().getDimension(R.dimen.checkedittext_hint_text_size);
        normalTextSize = (int) getResources().getDimension(R.dimen.checkedittext_normal_text_size);
    }

    /**
     * Optional outside listener, called by focusChangeListener after it has updated the clear
     * button.
     */
    View.OnFocusChangeListener editFocusListener;

    public void setEditOnFocucChangeListener(View.OnFocusChangeListener listener) {
        editFocusListener = listener;
    }

    /**
     * Null or empty text restores the normal look: default margins, hidden tip, black text and a
     * gray clear icon. Any other text sets white text, a white clear icon and the warning
     * background. The tip text is set and animated only while the tip is hidden, so a second call
     * while it shows keeps the old text.
     */
    public void setTips(String tips) {
        if (TextUtils.isEmpty(tips)) {
            resetMargins();
            tipsView.setVisibility(View.GONE);
            // The alpha byte is zero, so the background is fully transparent.
            setBackgroundColor(0x00FFFFFF);
            editText.setTextColor(Color.BLACK);
            clearButton.setBackgroundResource(R.drawable.pull_down_clear_gray);
        } else {
            editText.setTextColor(Color.WHITE);
            clearButton.setBackgroundResource(R.drawable.pull_down_clear_white);
            setBackgroundColor(getResources().getColor(R.color.app_warning));
            if (tipsView.getVisibility() == View.GONE) {
                tipsView.setText(tips);
                tipsView.setVisibility(View.VISIBLE);
                showTipsAnimated();
            }
        }
    }

    public void setHintText(String hint) {
        editText.setHint(hint);
    }

    /**
     * The stored listener runs after the built-in clear handling, even when the field was already
     * empty.
     */
    public void setClearButtonListener(View.OnClickListener listener) {
        clearClickListener = listener;
    }

    /**
     * Over 100 ms the field's top margin shrinks from 10 dp to 4 dp (10 - 1 × 6 at the end) while
     * the tip slides 10 dp down and stays there because of fill-after. resetMargins puts the top
     * margin back to 10 dp.
     */
    public void showTipsAnimated() {
        final int multiplier = DisplayUtil.dpToPx(6);//高度差
        final int baseMargin = DisplayUtil.dpToPx(10);
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setTarget(editText);
        valueAnimator.setDuration(100).start();
        valueAnimator.setInterpolator(new AccelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) editText.getLayoutParams();
                    // The animated value runs from 0 to 1, so at 0.5 the top margin is 10 dp - 3
                    // dp = 7 dp.
                    lp.setMargins(0, baseMargin - (int)((float)animation.getAnimatedValue() * multiplier), 0, 0);
                    editText.setLayoutParams(lp);
                }
            }
        );

        int tipsViewYAnimatedDistance = DisplayUtil.dpToPx(10);//Y轴平移距离
        Animation tipsViewAppearAnimation = new TranslateAnimation(0, 0, 0, tipsViewYAnimatedDistance);
        tipsViewAppearAnimation.setDuration(100);
        tipsViewAppearAnimation.setFillBefore(false);
        tipsViewAppearAnimation.setFillAfter(true);
        tipsView.startAnimation(tipsViewAppearAnimation);
    }

    /**
     * Sets the field's top margin and the tip's bottom margin back to 10 dp, the base value that
     * showTipsAnimated starts from.
     */
    public void resetMargins() {
        int baseMargin = DisplayUtil.dpToPx(10);
        RelativeLayout.LayoutParams editTextLayoutParams = (RelativeLayout.LayoutParams) editText.getLayoutParams();
        editTextLayoutParams.setMargins(0, baseMargin, 0, 0);
        editText.setLayoutParams(editTextLayoutParams);
        editText.invalidate();

        int tipsViewMarginBottom = DisplayUtil.dpToPx(10);
        RelativeLayout.LayoutParams tipsViewLayoutParams = (RelativeLayout.LayoutParams) tipsView.getLayoutParams();
        tipsViewLayoutParams.setMargins(0, 0, 0, tipsViewMarginBottom);
        tipsView.setLayoutParams(tipsViewLayoutParams);
        tipsView.invalidate();
    }


    public EditText getEditText() {
        return editText;
    }

    /**
     * When false, typing no longer dismisses a visible tip. The default is true.
     */
    public void setmLimit(boolean mLimit) {
        this.limitEnabled = mLimit;
    }
    boolean limitEnabled = true;

    /**
     * Records which of the two field layouts is applied, so the watcher changes layout params only
     * when the text crosses between empty and non-empty.
     */
    boolean textExpanded = false;

    /**
     * With focus, the clear button shows only when there is text. Without focus it is hidden.
     */
    View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean focused) {
            if (focused) {
                clearButton.setVisibility(!StringUtils.isEmpty(editText.getText().toString()) ? View.VISIBLE : View.INVISIBLE);
            } else {
                clearButton.setVisibility(View.INVISIBLE);
            }

            if (editFocusListener != null) {
                editFocusListener.onFocusChange(v, focused);
            }
        }
    };

    /**
     * Clearing goes through TextKeyListener.clear on the Editable, so the TextWatcher sees the
     * change, collapses the layout and hides the clear button. Focus and the keyboard are
     * requested afterwards.
     */
    OnClickListener clearButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (editText.length() > 0) {
                TextKeyListener.clear(editText.getText());
                editText.requestFocus();
                KeyboardUtils.showKeyboard(editText, 0);

            }

            if (clearClickListener != null) {
                clearClickListener.onClick(v);
            }
        }
    };

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // The length after the edit is worked out before the edit happens: current length plus
            // inserted minus replaced characters. Deleting the only character of "a" gives 1 + 0 -
            // 1 = 0, so the field collapses to wrap-content width, vertical centering and the hint
            // text size.
            int leftTextLen = s.length() + after - count;
            if (leftTextLen <= 0) {
                if (textExpanded) {
                    textExpanded = false;
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) editText.getLayoutParams();
                    lp.width = LayoutParams.WRAP_CONTENT;
                    editText.setGravity(Gravity.CENTER_VERTICAL);
                    editText.setLayoutParams(lp);
                    editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, hintTextSize);
                }

            } else if (!textExpanded) {
                // The first character typed widens the field to match its parent, centers the text
                // and switches to the normal text size.
                textExpanded = true;
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) editText.getLayoutParams();
                lp.width = LayoutParams.MATCH_PARENT;
                editText.setGravity(Gravity.CENTER);
                editText.setLayoutParams(lp);
                editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The clear button follows whether text is present, whatever the focus.
            clearButton.setVisibility(s.toString().length() != 0 ? View.VISIBLE : View.INVISIBLE);
            // Any edit dismisses a visible tip by restoring the normal look through setTips(null).
            if (tipsView.getVisibility() == View.VISIBLE) {
                if(limitEnabled) {
                    setTips(null);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Child views looked up from the inflated layout in the constructor.
     */
    protected EditText editText;
    protected Button clearButton;
    protected TextView tipsView;
    protected RelativeLayout textContainer;

    /**
     * Pixel sizes from dimension resources, used for the empty and the non-empty field.
     */
    int hintTextSize;
    int normalTextSize;

    Handler handler;



}
