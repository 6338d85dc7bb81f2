/*
 * Extends the text row with a tip icon and a divider line. After the parent binding, the tip is
 * shown or hidden from the tipShown flag, and the divider is visible unless this preference's key
 * matches lineKey, in which case lineVisible decides.
 */
package com.teltenia.camerapro.uimodule.preference;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.teltenia.camerapro.uimodule.AppResources;

public class TipPreference extends TextPreference{


	ImageView tipView;
	boolean tipShown = false;
	private View lineBar;
	private String lineKey;
	private boolean lineVisible;


	public TipPreference(Context context) {
		this(context, null);
	}

	public TipPreference(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public TipPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs	 , defStyle);
	}
	
	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		tipView = (ImageView) view.findViewById(AppResources.IdRes.iv_tip);
		lineBar = view.findViewById(AppResources.IdRes.app_line_bar);
		// TextUtils.equals treats two nulls as equal, so a preference without a key matches an
		// unset lineKey and then hides its line unless lineVisible is true.
		if(TextUtils.equals(getKey(), lineKey)) {
            if (lineVisible) {
                lineBar.setVisibility(View.VISIBLE);
            } else {
                lineBar.setVisibility(View.GONE);
            }
        } else {
			lineBar.setVisibility(View.VISIBLE);
		}
		setTipShown(tipShown);
	}

	/**
	 * The flag is recorded first so the next onBindView applies it again, and the visibility
	 * change is then posted to the main thread.
	 */
	public void setTipShown(boolean shown) {
		if (shown) {
			tipShown = true;
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					if(tipView != null) {
						tipView.setVisibility(View.VISIBLE);
					}
				}
			});
		} else {
			tipShown = false;
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					if(tipView != null) {
						tipView.setVisibility(View.INVISIBLE);
					}
				}
			});
		}
	}

}
