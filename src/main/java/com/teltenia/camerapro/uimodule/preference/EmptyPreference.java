/*
 * Produces a non-selectable spacer row for a preference screen: rather than a standard layout,
 * each row is a white LinearLayout that fills the width and is 30 dp tall.
 */
package com.teltenia.camerapro.uimodule.preference;

import android.content.Context;
import android.graphics.Color;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lemon.faceu.common.util.DisplayUtil;

public class EmptyPreference extends Preference {

	public EmptyPreference(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public EmptyPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public EmptyPreference(Context context) {
		super(context);
		init();
	}
	
	/**
	 * Called from every constructor, so the spacer never reacts to taps.
	 */
	void init() {
		setSelectable(false);
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		// The superclass view is built but not returned; only the spacer below is shown.
		super.onCreateView(parent);
		LinearLayout empty = new LinearLayout(getContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(30.0F));
		empty.setBackgroundColor(Color.WHITE);
		empty.setLayoutParams(params);
		return empty;
	}
}
