/*
 * Inflates a video-loading layout into this RelativeLayout and keeps a reference to its progress
 * bar; it has no methods beyond the constructors.
 */
package com.teltenia.camerapro.uimodule.view.sns;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.teltenia.camerapro.uimodule.AppResources;

public class SnsVideoLoadingLayout extends RelativeLayout {
    private ProgressBar progressBar;
    private final int loadingDelay = 500;

    public SnsVideoLoadingLayout(Context context) {
        this(context, null);
    }

    public SnsVideoLoadingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SnsVideoLoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passing this as root attaches the inflated children, so the progress bar lookup below
        // finds them.
        LayoutInflater.from(context).inflate(AppResources.LayoutRes.layout_sns_video_loading, this);

        progressBar = (ProgressBar) findViewById(AppResources.IdRes.progressbar);

    }

}
