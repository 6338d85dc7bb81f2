/*
 * A compound button for the style panel. It inflates layout_effect_btn into itself and finds the
 * effect button, the title and the new-tip badge. Taps on the effect button go to whatever
 * View.OnClickListener was last set through setOnBtnClickListener. The badge's visibility is read
 * once from the user config when the view is built, and setTipVisible switches the button art and
 * title colours between two looks. All setup happens in init, which every constructor reaches
 * through the three-argument one.
 */
package com.teltenia.camerapro.style;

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
import com.teltenia.camerapro.effect.EffectPanelView;
import com.teltenia.camerapro.uimodule.view.EffectsButton;

/**
 * 样式选择按钮
 */
public class StyleBtnView extends FrameLayout implements EffectPanelView {

    View rootView;
    EffectsButton effectsButton;
    TextView titleText;
    ImageView newTipImage;
    /**
     * Set by setOnBtnClickListener and null until then; while it is null, taps on the effect
     * button are dropped.
     */
    View.OnClickListener clickListener;

    private boolean newEffectTipShown = false;

    Handler mainHandler;
    Context mContext;
    private boolean featureEnabled;

    public StyleBtnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public StyleBtnView(Context context) {
        this(context, null);
    }

    public StyleBtnView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        mContext = context;
        // Inflating with this view as root adds the layout as children of this FrameLayout, so
        // rootView is this view and the lookups below search the inflated children.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_effect_btn, this);

        effectsButton = (EffectsButton) rootView.findViewById(R.id.btn_switch_face);
        titleText = (TextView) rootView.findViewById(R.id.tv_switch_face);
        titleText.setText(mContext.getString(R.string.style_title));
        newTipImage = (ImageView) rootView.findViewById(R.id.iv_new_effect_tip);

        // Taps reach clickListener only through this bridge, so a listener set later takes effect
        // on the next tap.
        effectsButton.setOnClickEffectButtonListener(effectsButtonListener);

        // 配置项 20053 为 1 时显示新特效提示
        newEffectTipShown = AppContext.getInstance().getUserStorage().getConfig().getInt(20053, 0) == 1;
        newTipImage.setVisibility(newEffectTipShown ? VISIBLE : GONE);

        mainHandler = new Handler(Looper.getMainLooper());

        featureEnabled = AppContext.getInstance().isFeatureEnabled();
    }

    EffectsButton.EffectButtonClickListener effectsButtonListener = new EffectsButton.EffectButtonClickListener() {
        @Override
        public void onClickEffectButton() {
            if (clickListener != null) {
                // The inner effect button, not this FrameLayout, is passed on as the clicked view.
                clickListener.onClick(effectsButton);
            }
        }
    };

    @Override
    public void setOnBtnClickListener(OnClickListener listener) {
        clickListener = listener;
    }

    /** 全屏时使用白色文字和阴影，否则使用普通样式 */
    @Override
    public void setTipVisible(boolean show) {

        // When the button is missing, the title styling is skipped together with the background,
        // so both parts always change together.
        if (effectsButton != null) {
            effectsButton.setBackgroundResource(show ? R.drawable.ic_choose_style_fullscreen :
                    R.drawable.ic_choose_style);

            int color = show ? ContextCompat.getColor(getContext(), R.color.white) :
                    ContextCompat.getColor(getContext(), R.color.main_not_fullscreen_color);
            // The shadow radius is the same in both looks and only its colour changes, so the
            // transparent colour in the normal look leaves no visible shadow.
            float radiusValue = getContext().getResources().getDimension(R.dimen.common_text_shadow_radius);
            int shadowColor = show ? ContextCompat.getColor(AppContext.getInstance().getContext(), R.color.black_thirty_percent) :
                    ContextCompat.getColor(AppContext.getInstance().getContext(), R.color.transparent);
            titleText.setTextColor(color);
            titleText.setShadowLayer(radiusValue, 0f, 0f, shadowColor);
        }
    }

    private Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(VISIBLE);
        }
    };

    public void setBtnClickable(boolean clickable) {
        // Only the inner effect button is toggled; this FrameLayout keeps its own clickable state.
        effectsButton.setClickable(clickable);
    }
}
