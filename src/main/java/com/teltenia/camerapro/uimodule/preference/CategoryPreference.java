/*
 * A plain Preference whose row comes from the app's category layout; the shorter constructors pass
 * through to the three-argument one, so the layout resource is set however the preference is
 * created.
 */
package com.teltenia.camerapro.uimodule.preference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;

import com.teltenia.camerapro.uimodule.AppResources;

public class CategoryPreference extends Preference {

	public CategoryPreference(Context context) {
		this(context, null);
	}

	public CategoryPreference(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CategoryPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        setLayoutResource(AppResources.LayoutRes.layout_category_preference);
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
	}

}
