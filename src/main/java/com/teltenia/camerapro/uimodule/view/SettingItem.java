/*
 * A settings row that inflates its own layout and configures itself once, in the constructor, from
 * XML attributes. The attributes set the title, an optional subtitle and tips line, the left
 * margin, whether a divider shows, and which one of three right-side controls appears: a choose
 * button, a toggle, or an arrow. After construction, callers drive the row through setters that
 * update the toggle or choose button and attach listeners. No method re-reads the attributes, so a
 * row's layout mode is fixed once it is built.
 */
package com.teltenia.camerapro.uimodule.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lemon.faceu.sdk.utils.StringUtils;
import com.teltenia.camerapro.uimodule.AppResources;

/**
 * 设置自定义组件
 */

public class SettingItem extends RelativeLayout {
    private TextView titleView;
    private TextView subtitleView;
    private ToggleButton toggleButton;
    private Button chooseButton;
    private ImageView dividerView;
    private ImageView arrowView;
    //提示icon
    private ImageView tipIcon;
    //提示语
    private TextView tipsView;

    private String titleText;
    private boolean checkButtonSelected;
    private String subTipsText;
    private boolean toggleChecked;

    /**
     * The one- and two-argument constructors chain down to the three-argument one, passing null
     * attributes and a default style of 0, so every instance runs the same inflation and attribute
     * parsing.
     */
    public SettingItem(Context context) {
        this(context, null);
    }

    public SettingItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflating with this row as the root attaches the layout's children directly to the
        // RelativeLayout, so the findViewById lookups below can only succeed after this call.
        inflater.inflate(AppResources.LayoutRes.item_cameara_setting, this);

        titleView = (TextView) findViewById(AppResources.IdRes.tv_item_title);
        subtitleView = (TextView) findViewById(AppResources.IdRes.tv_item_subtitle);
        toggleButton = (ToggleButton) findViewById(AppResources.IdRes.toggle_btn_switch);
        chooseButton = (Button) findViewById(AppResources.IdRes.btn_choose_item);
        dividerView = (ImageView) findViewById(AppResources.IdRes.iv_divider_line);
        arrowView = (ImageView) findViewById(AppResources.IdRes.iv_item_arrow);
        tipIcon = (ImageView) findViewById(AppResources.IdRes.iv_tip);
        tipsView = (TextView) findViewById(AppResources.IdRes.tv_tips);

        // defStyle is passed as the default style attribute, so attribute values can also come
        // from a theme style and not just from the XML tag.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppResources.StyleableRes.SettingItem, defStyle, 0);
        try {
            titleText = typedArray.getString(AppResources.StyleableRes.SettingItem_setting_item_title);
            subTipsText = typedArray.getString(AppResources.StyleableRes.SettingItem_setting_sub_tips);
            String subTitle = typedArray.getString(AppResources.StyleableRes.SettingItem_subtitle);
            boolean isCheck = typedArray.getBoolean(AppResources.StyleableRes.SettingItem_isCheck, false);
            boolean isDiv = typedArray.getBoolean(AppResources.StyleableRes.SettingItem_isDivider, true);
            boolean isSwitch = typedArray.getBoolean(AppResources.StyleableRes.SettingItem_isSwitch, false);
            int paddingLft = typedArray.getDimensionPixelSize(AppResources.StyleableRes.SettingItem_titleMarginLft, 0);
            // The default of 6 is in raw pixels, not density-independent units, because
            // getDimensionPixelSize returns its default unchanged.
            int subtitleMarginTop = typedArray.getDimensionPixelSize(AppResources.StyleableRes.SettingItem_subTitleMarginTop, 6);
            int toggleMarginRight = typedArray.getDimensionPixelSize(AppResources.StyleableRes.SettingItem_toggleMarginRight, 0);

            // The title's left margin is reused as the arrow's right margin, so a titleMarginLft
            // of 16px pads the row evenly on both sides.
            RelativeLayout.LayoutParams layoutParams = (LayoutParams) arrowView.getLayoutParams();
            layoutParams.setMargins(0, 0, paddingLft, 0);
            arrowView.setLayoutParams(layoutParams);

            if (!TextUtils.isEmpty(subTipsText)) {
                tipsView.setVisibility(VISIBLE);
                tipsView.setText(subTipsText);
            } else {
                tipsView.setVisibility(GONE);
            }
            if (StringUtils.isEmpty(subTitle)) {
                subtitleView.setVisibility(GONE);
            } else {
                //直接复用title marginLeft
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) subtitleView.getLayoutParams();
                params.setMargins(paddingLft, subtitleMarginTop, 0, 0);
                subtitleView.setLayoutParams(params);

                subtitleView.setVisibility(VISIBLE);
                subtitleView.setText("" + subTitle);
            }
            // The title always gets the same left margin as the subtitle, so both text lines stay
            // aligned whether or not a subtitle is shown.
            LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
            titleParams.setMargins(paddingLft, 0, 0, 0);
            titleView.setLayoutParams(titleParams);

            titleView.setText("" + titleText);
            // Exactly one right-side control is made visible, and isCheck wins over isSwitch: with
            // both set to true, only the choose button appears. With neither set, only the arrow
            // appears.
            if (isCheck) {
                chooseButton.setVisibility(VISIBLE);
                toggleButton.setVisibility(GONE);
                arrowView.setVisibility(GONE);
            } else if (isSwitch) {
                chooseButton.setVisibility(GONE);
                toggleButton.setVisibility(VISIBLE);
                arrowView.setVisibility(GONE);
            } else {
                chooseButton.setVisibility(GONE);
                toggleButton.setVisibility(GONE);
                arrowView.setVisibility(VISIBLE);
            }

            if (isDiv) {
                dividerView.setVisibility(VISIBLE);
            } else {
                dividerView.setVisibility(GONE);
            }
        } finally {
            // Recycling in finally returns the TypedArray even when a layout-parameter cast above
            // throws.
            typedArray.recycle();
        }
    }

    /**
     * Updates the toggle's checked state and stores the value. Setting it from code may also fire
     * a listener added with setOnToggleSwitchChangeListener.
     */
    public void setToggleChecked(boolean toggleChecked) {
        if (toggleButton != null) {
            toggleButton.setChecked(toggleChecked);
        }
        this.toggleChecked = toggleChecked;
    }


    /**
     * Uses the selected state rather than the checked state, because the choose button is a plain
     * Button with no checked state.
     */
    public void setCheckButtonSelected(boolean checkButtonSelected) {
        if (chooseButton != null) {
            chooseButton.setSelected(checkButtonSelected);
        }
        this.checkButtonSelected = checkButtonSelected;
    }


    public void setOnToggleSwitchChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        if (toggleButton != null) {
            toggleButton.setOnCheckedChangeListener(listener);
        }
    }

    public void setOnSelectCheckListener(View.OnClickListener listener) {
        if (chooseButton != null) {
            chooseButton.setOnClickListener(listener);
        }
    }

    /**
     * Null or empty tips are ignored, so this can show or change the tips line but never hide it
     * again once shown.
     */
    public void setItemTipsText(String tips) {
        if (!TextUtils.isEmpty(tips)) {
            if (tipsView != null) {
                tipsView.setVisibility(VISIBLE);
                tipsView.setText(tips);
            }
        }
    }

    public void setItemTipTextColor(int color) {
        tipsView.setTextColor(color);
    }

}
