/*
 * A label that briefly shows the current filter name. Each show call sets the text, slides it in
 * from the left or right according to the direction, and schedules a fade-out 800 ms later. A new
 * call cancels the pending hide, so quick switches keep the label visible, and hideText removes it
 * at once.
 */
package com.teltenia.camerapro.effect;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.lemon.faceu.common.events.FilterSwitchDirection;
import com.lemon.faceu.common.util.DisplayUtil;
import com.teltenia.camerapro.R;

public class FilterTextView extends TextView {
    private Animation fadeOutAnimation;

    public FilterTextView(Context context) {
        this(context, null);
    }

    public FilterTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // A soft 3 dp shadow at 20% black keeps the text readable over the camera image.
        setShadowLayer(DisplayUtil.dpToPx(3.0f), 0.0f, 0.0f, ContextCompat.getColor(getContext(), R.color.black_twenty_percent));
        fadeOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fadeout);
        // The fade-out is set to 200 ms after loading, whatever duration the resource gives.
        fadeOutAnimation.setDuration(200);
    }

    public void showTextWithDirection(String name, String desc, String direction) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        text.append(name).append(" | ").append(desc);
        // The 15 dp size starts one character past the name. For "Warm | Soft" the span begins at
        // index 5, the bar, and covers "| Soft", while "Warm " keeps the view's own size.
        text.setSpan(
                new AbsoluteSizeSpan(DisplayUtil.dpToPx(15.0f)), name.length() + 1, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE
        );
        setText(text);

        Animation animation = null;
        if (FilterSwitchDirection.LEFT.equals(direction)) {
            animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_left_in);
        } else if (FilterSwitchDirection.RIGHT.equals(direction)) {
            animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_right_in);
        }

        clearAnimation();
        setVisibility(VISIBLE);
        // Only a left or right switch slides in; any other direction shows the text as it is.
        if (animation != null) {
            startAnimation(animation);
        }

        // Removing the pending hide first leaves only one scheduled at a time, so the 800 ms start
        // again from the latest call.
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, 800);
    }

    /**
     * Same flow as showTextWithDirection, but shows the plain name with no description or size
     * span.
     */
    public void setTextWithAnim(String name, String direction) {
        setText(name);
        Animation animation = null;
        if (FilterSwitchDirection.LEFT.equals(direction)) {
            animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_left_in);
        } else if (FilterSwitchDirection.RIGHT.equals(direction)) {
            animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_right_in);
        }
        clearAnimation();
        setVisibility(VISIBLE);
        if (animation != null) {
            startAnimation(animation);
        }
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, 800);
    }

    public void hideText() {
        // Cancels the scheduled fade so it cannot fire on a label that is already hidden.
        removeCallbacks(hideRunnable);
        clearAnimation();
        setVisibility(GONE);
    }

    Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            startAnimation(fadeOutAnimation);
            setVisibility(GONE);
        }
    };
}
