/*
 * A compound view that serves as an EffectPanelView button: it inflates layout_effect_btn into
 * itself and labels it with the filter string. Clicks on the inner EffectsButton are passed to the
 * listener given in setOnBtnClickListener, with the EffectsButton as the clicked view.
 * setTipVisible switches icon, text color and shadow between two themes, and a stored config
 * value, read once at creation, decides whether the new-tip badge shows.
 */
package com.teltenia.camerapro.effect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lemon.faceu.common.core.AppContext;
import com.teltenia.camerapro.R;
import com.teltenia.camerapro.uimodule.view.EffectsButton;

public class FilterBtnView extends FrameLayout implements EffectPanelView {
    EffectsButton effectsButton;
    TextView titleView;
    View rootView;
    Context mContext;
    Handler mainHandler;
    private boolean mCameraFlag;
    ImageView newTipView;
    private boolean showNewTip = false;

    public FilterBtnView(Context context) {
        this(context, null);
    }

    public FilterBtnView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterBtnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    View.OnClickListener onBtnClickListener;

    /**
     * Clicks that arrive before a listener is set are dropped.
     */
    EffectsButton.EffectButtonClickListener effectClickListener = new EffectsButton.EffectButtonClickListener() {
        @Override
        public void onClickEffectButton() {
            if (onBtnClickListener != null) {
                onBtnClickListener.onClick(effectsButton);
            }
        }
    };

    private void init(Context context) {
        mContext = context;
        // Inflating with this view as root attaches the layout's children to the FrameLayout
        // itself.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_effect_btn, this);
        effectsButton = (EffectsButton) rootView.findViewById(R.id.btn_switch_face);
        titleView = (TextView) rootView.findViewById(R.id.tv_switch_face);
        titleView.setText(mContext.getString(R.string.str_filter));
        newTipView = (ImageView) rootView.findViewById(R.id.iv_new_effect_tip);
        effectsButton.setOnClickEffectButtonListener(effectClickListener);
        // Read only here, so a later change to the stored value shows on the badge only when the
        // view is created again.
        showNewTip = AppContext.getInstance().getStorage().getConfigs().getInt(20053, 0) == 1;  //是否有new 标记

        newTipView.setVisibility(showNewTip ? View.VISIBLE : View.GONE);
        mainHandler = new Handler(Looper.getMainLooper());
        mCameraFlag = AppContext.getInstance().getCameraFlag();

    }

    @Override
    public void setOnBtnClickListener(View.OnClickListener clickListener) {
        onBtnClickListener = clickListener;
    }

    @Override
    public void setTipVisible(boolean isBack) {

        if (effectsButton != null) {
            effectsButton.setBackgroundResource(isBack ? R.drawable.ic_choose_filter : R.drawable.ic_choose_filter_black);
            int textcolor = (isBack ? ContextCompat.getColor(getContext(), R.color.white) : ContextCompat.getColor(getContext(), R.color.main_not_fullscreen_color));
            float radius = getContext().getResources().getDimension(R.dimen.common_text_shadow_radius);
            int shadow = isBack ? ContextCompat.getColor(AppContext.getInstance().getContext(), R.color.black_thirty_percent) : ContextCompat.getColor(AppContext.getInstance().getContext(), R.color.transparent);
            titleView.setTextColor(textcolor);
            titleView.setShadowLayer(radius, 0.0f, 0.0f, shadow);
        }
    }

    public void setBtnClickable(boolean clickable) {
        effectsButton.setClickable(clickable);
    }

    private Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(View.VISIBLE);
        }
    };
}
