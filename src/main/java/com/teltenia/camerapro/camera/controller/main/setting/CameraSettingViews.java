/*
 * Finds every view the settings toolbar uses once, at construction, and exposes them as fields
 * plus null-tolerant helpers. The content, arrow, toolbar, time-lapse, touch and composition
 * buttons and the labels are searched under the given view. The settings, setting and HQ buttons,
 * the background, the HQ row and the light switch are searched from the root view, so they can sit
 * outside the given view. The helpers do nothing for a null view, and a null view reads as
 * unselected.
 */
package com.teltenia.camerapro.camera.controller.main.setting;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltenia.camerapro.R;
import com.teltenia.camerapro.uimodule.view.EffectsButton;
import com.teltenia.camerapro.uimodule.view.EffectsButtonStatus;

public class CameraSettingViews {
    protected LinearLayout actionToolbar;
    protected TextView touchLabel;
    protected TextView compositionLabel;
    protected TextView timeLapseLabel;
    protected EffectsButtonStatus timeLapseButton;
    protected EffectsButton touchButton;
    protected EffectsButton compositionButton;
    protected SwitchLightLayout lightSwitch;
    protected EffectsButton settingsButton;

    protected RelativeLayout settingContent;
    protected ImageView contentArrow;
    protected View contentBackground;
    protected EffectsButton settingButton;
    protected boolean contentVisible = true;
    protected TextView settingLabel;

    protected ViewGroup hqContent;
    protected ImageButton hqSwitch;

    private View parentView;

    public CameraSettingViews(View settingView) {
        this.parentView = settingView;
        initView();
    }

    private void initView(){
        // The root view is the top of the hierarchy that contains parentView, so lookups through
        // it can reach views elsewhere on the screen.
        View rootView = parentView.getRootView();

        this.settingContent = (RelativeLayout) parentView.findViewById(R.id.rl_camera_setting_content);
        this.contentArrow = (ImageView) parentView.findViewById(R.id.iv_camera_setting_content_arrow);

        this.actionToolbar = (LinearLayout) parentView.findViewById(R.id.ll_camera_setting_action_tool);
        this.timeLapseButton = (EffectsButtonStatus) parentView.findViewById(R.id.btn_camera_time_lapse);
        this.compositionButton = (EffectsButton) parentView.findViewById(R.id.btn_composition);
        this.touchButton = (EffectsButton) parentView.findViewById(R.id.btn_camera_touch);
        this.settingsButton = (EffectsButton) rootView.findViewById(R.id.btn_camera_settings);
        // settingsButton starts unclickable; CameraSettingPanel.setupButtons makes it clickable
        // once its listener is bound.
        this.settingsButton.setClickable(false);
        this.touchLabel = (TextView) parentView.findViewById(R.id.tv_camera_touch);
        this.compositionLabel = (TextView) parentView.findViewById(R.id.tv_composition);
        this.timeLapseLabel = (TextView) parentView.findViewById(R.id.tv_camera_time_lapse);
        this.settingLabel = (TextView) parentView.findViewById(R.id.tv_camera_setting);


        // This button is looked up from the root view, unlike its label settingLabel, which is
        // searched under parentView.
        this.settingButton = (EffectsButton) rootView.findViewById(R.id.btn_camera_setting);
        this.hqSwitch = (ImageButton) rootView.findViewById(R.id.switch_hq_btn);
        contentBackground =  rootView.findViewById(R.id.content_background);
        hqContent = (ViewGroup)rootView.findViewById(R.id.hq_content);
        lightSwitch = (SwitchLightLayout) rootView.findViewById(R.id.rl_switch_light);
    }

    public void setButtonListener(EffectsButton button, EffectsButton.EffectButtonClickListener listener) {
        // A null button is skipped, so a layout without one of these buttons just gets no
        // listener.
        if (button != null) {
            button.setOnClickEffectButtonListener(listener);
        }
    }

    public void setAlpha(View view, float alpha) {
        if (view != null) {
            view.setAlpha(alpha);
        }
    }

    public void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public void setSelected(View view, boolean isSelected) {
        if (view != null) {
            view.setSelected(isSelected);
        }
    }

    public boolean isSelected(View view) {
        // A null view reports false, which CameraSettingPanel.isViewSelected relies on.
        return view != null && view.isSelected();
    }
}
