/*
 * A preference row with an on/off image button and an optional tip icon. Wanted state lives in
 * fields (checked, tag, showTip) so onBindView can copy it into each newly bound row, and setters
 * also update the views directly once they exist. Taps on the button flip its selected state,
 * store it, and report it to the SwitchChangeListener.
 */
package com.teltenia.camerapro.uimodule.preference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.teltenia.camerapro.uimodule.AppResources;

public class SwitchPreference extends Preference implements View.OnClickListener {

	public interface SwitchChangeListener{
		void onSwitchChanged(View v, boolean checked);
	}

    String mTag;
    boolean checked = false;
	ImageButton switchButton;
	SwitchChangeListener listener;
	View.OnClickListener clickListener;
	ImageView tipView;
	boolean showTip;

	public SwitchPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        setLayoutResource(AppResources.LayoutRes.layout_switch_preference);
	}

	public SwitchPreference(Context context) {
		this(context, null);
	}

	public SwitchPreference(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		switchButton = (ImageButton) view.findViewById(AppResources.IdRes.switch_btn);
		// The selected state is the visual on/off, and restoring it from checked keeps a rebind
		// from resetting the switch.
		switchButton.setSelected(checked);
		switchButton.setTag(mTag);
		switchButton.setOnClickListener(clickListener);
		view.setVisibility(View.VISIBLE);
		tipView = (ImageView) view.findViewById(AppResources.IdRes.switch_pre_iv_tip);
		if(showTip) {
			tipView.setVisibility(View.VISIBLE);
		} else {
			tipView.setVisibility(View.INVISIBLE);
		}
		// Registered last, so this preference's onClick is the listener the button keeps.
		switchButton.setOnClickListener(this);
	}

	/**
	 * Works before binding too: switchButton is null until onBindView, and the field alone carries
	 * the value until then.
	 */
	public void setChecked(boolean checked){
		if (switchButton != null) {
			switchButton.setSelected(checked);
		}
        this.checked = checked;
	}

	public void setListenerWithTag(SwitchChangeListener listener, String tag) {
		if (this.switchButton != null) {
			switchButton.setTag(tag);
		}
        this.mTag = tag;
		this.listener = listener;
	}
	
	/**
	 * Only changes an already bound view; showTip is not updated, so a later rebind uses showTip
	 * again.
	 */
	public void setTipVisible(boolean shown) {
		if(tipView != null) {
			if(shown) {
				tipView.setVisibility(View.VISIBLE);
			} else {
				tipView.setVisibility(View.INVISIBLE);
			}
		}
	}
	
    @Override
	public void onClick(View view) {
		// The toggle happens first, then setChecked stores the new value, so the listener sees the
		// new state: a switch that was off reports true.
		switchButton.setSelected(!switchButton.isSelected());
		setChecked(switchButton.isSelected());
		if (listener != null) {
			listener.onSwitchChanged(switchButton, switchButton.isSelected());
		}
	}
}
