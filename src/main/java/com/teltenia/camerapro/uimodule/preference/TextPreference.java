/*
 * A preference row from the tips layout showing a title, an info text, a progress bar and an
 * arrow. Fields hold the wanted state (info text, loading flag, title color), and onBindView
 * pushes them into the views found in each newly bound row. The show and reset methods post their
 * view changes to the main looper, so callers on any thread can use them, and they check for null
 * because the views exist only after binding.
 */
package com.teltenia.camerapro.uimodule.preference;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teltenia.camerapro.uimodule.AppResources;

public class TextPreference extends Preference {
	private static final String TAG = TextPreference.class.getSimpleName();
	private View mView;
	private Context mContext;
	// -1 means the title keeps its default color
	private int titleColor = -1;
	private TextView titleView;
	TextView infoView;
	ProgressBar loadingBar;
	private String info;
	ImageView arrowView;
    boolean loading = false;
    Handler handler = new Handler(Looper.getMainLooper());


	public TextPreference(Context context) {
		this(context, null);
	}

	public TextPreference(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public TextPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
	}
	
	@Override
	protected View onCreateView(ViewGroup parent) {
		// The superclass view is created and dropped; the row always comes from the tips layout,
		// inflated without attaching so the list can attach it.
		super.onCreateView(parent);
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = inflater.inflate(AppResources.LayoutRes.layout_tips_preference, parent, false);
		return mView;
	}
	
	/**
	 * loading is set before posting, so a row bound later also hides the arrow and shows the info
	 * text.
	 */
	public void showLoading(){
        loading = true;
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				if(arrowView != null){
                    arrowView.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	public void resetCacheSize() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Runs only once a row has been bound; the spinner is hidden and the summary shows
				// 0.0M.
				if (loadingBar != null) {
                    loadingBar.setVisibility(View.GONE);
					setSummary("0.0M");
				}
			}
		});
	}

	public void showProgress() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (loadingBar != null) {
                    loadingBar.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		titleView = (TextView) view.findViewById(android.R.id.title);
        infoView = (TextView) view.findViewById(AppResources.IdRes.iv_info);
        if(infoView != null) {
            // The info text is visible only while loading is true.
            if(loading){
                infoView.setVisibility(View.VISIBLE);
            } else {
                infoView.setVisibility(View.GONE);
            }
            infoView.setText(info);
        }
		if(titleView != null && titleColor != -1){
            titleView.setTextColor(titleColor);
        }
        arrowView = (ImageView) view.findViewById(AppResources.IdRes.iv_next);
		loadingBar = (ProgressBar)view.findViewById(AppResources.IdRes.pb_loading);
		// Unlike infoView, arrowView is not null-checked, so the bound layout must contain
		// iv_next.
		if (loading){
			arrowView.setVisibility(View.INVISIBLE);
		} else {
			arrowView.setVisibility(View.VISIBLE);
		}
		view.setVisibility(View.VISIBLE);
	}

    public void setInfo(String info) {
        this.info = info;
        // notifyChanged makes the list rebind the row, which is how the new info reaches infoView.
        notifyChanged();
    }
}
