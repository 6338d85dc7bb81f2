/*
 * Compound view that inflates a light button and label into itself and cycles a light mode among
 * off, soft light and flash. A click advances the mode with nextMode, redraws the icon and label,
 * and only then notifies the outside listener, so the listener already sees the new mode through
 * getCurStatusMode. setCapabilities decides which modes the cycle visits and how the off state
 * looks. setStatusMode jumps to a mode without notifying anyone.
 */
package com.teltenia.camerapro.camera.controller.main.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltenia.camerapro.R;
import com.teltenia.camerapro.uimodule.view.EffectsButton;


public class SwitchLightLayout extends LinearLayout {

    public enum LightMode {
        SOFT_LIGHT_ON,FLASH_LIGHT_ON,LIGHT_OFF;
    }

    View rootView;
    EffectsButton lightButton;
    TextView lightLabel;

    LightMode lightMode = LightMode.LIGHT_OFF;

    /**
     * Both flags stay false until setCapabilities is called; with neither set, the cycle goes from
     * off to flash and back.
     */
    boolean hasSoftLight = false;
    boolean hasFlashLight = false;
    EffectsButton.EffectButtonClickListener clickListener;

    EffectsButton.EffectButtonClickListener buttonListener = new EffectsButton.EffectButtonClickListener() {
        @Override
        public void onClickEffectButton() {
            lightMode = nextMode(lightMode);
            updateLightViews(lightMode);
            if (clickListener != null) {
                clickListener.onClickEffectButton();
            }
        }
    };

    public SwitchLightLayout(Context context) {
        this(context, null);
    }

    public SwitchLightLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchLightLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this as the parent attaches the layout's views to this LinearLayout, and
        // the returned view is this layout itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.switch_light_layout,this);
        lightButton = (EffectsButton) rootView.findViewById(R.id.btn_camera_light);
        lightLabel = (TextView) rootView.findViewById(R.id.tv_camera_light);
        lightButton.setOnClickEffectButtonListener(buttonListener);
    }

    public void setSwitchLightClickLsn(EffectsButton.EffectButtonClickListener l) {
        this.clickListener = l;
    }

    /**
     * Redraws the current mode at once, so a change from soft-only to both lights updates the
     * off-state label without a click.
     */
    public void setCapabilities(boolean hasSoftLight, boolean hasFlashLight) {
        this.hasSoftLight = hasSoftLight;
        this.hasFlashLight = hasFlashLight;
        updateLightViews(lightMode);
    }

    public void setStatusMode(LightMode mode) {
        this.lightMode = mode;
        updateLightViews(lightMode);
    }

    /**
     * Only the off state depends on capabilities. Soft and flash together, or soft alone, use the
     * combined off icon with different labels; any other case uses the flash-off icon. The two on
     * states look the same whatever the capabilities.
     */
    private void updateLightViews(LightMode lightMode) {
        switch (lightMode) {
            case LIGHT_OFF:
                if (hasSoftLight && hasFlashLight) {
                    lightButton.setBackgroundResource(R.drawable.ic_soft_flash_off);
                    lightLabel.setText(R.string.str_soft_or_flash);
                } else if (hasSoftLight) {
                    lightButton.setBackgroundResource(R.drawable.ic_soft_flash_off);
                    lightLabel.setText(R.string.str_front_camera_flash);
                } else {
                    lightButton.setBackgroundResource(R.drawable.camera_btn_flash_light_off);
                    lightLabel.setText(R.string.str_flash);
                }
                lightLabel.setSelected(false);

                break;
            case SOFT_LIGHT_ON:
                lightButton.setBackgroundResource(R.drawable.ic_soft_on);
                lightLabel.setText(R.string.str_front_camera_flash);
                lightLabel.setSelected(true);
                break;
            case FLASH_LIGHT_ON:
                lightButton.setBackgroundResource(R.drawable.camera_btn_flash_light_on);
                lightLabel.setText(R.string.str_flash);
                lightLabel.setSelected(true);
                break;
        }
    }

    /**
     * Reads the capability flags but leaves lightMode alone. With both lights: off goes to soft,
     * soft to flash, flash to off. With soft only: off to soft, soft back to off. With flash only:
     * off to flash, flash to off.
     */
    public LightMode nextMode(LightMode mode){
        switch (mode){
            case LIGHT_OFF:
                if (hasSoftLight ) {
                    mode  = LightMode.SOFT_LIGHT_ON;
                }else{
                    mode = LightMode.FLASH_LIGHT_ON;
                }
                break;
            case SOFT_LIGHT_ON:
                if (hasFlashLight) {
                    mode = LightMode.FLASH_LIGHT_ON;
                }else{
                    mode = LightMode.LIGHT_OFF;
                }
                break;
            case FLASH_LIGHT_ON:
                mode = LightMode.LIGHT_OFF;
                break;
        }
        return mode;
    }

    public LightMode getCurStatusMode() {
        return lightMode;
    }

}
