/*
 * Footer for a load-more list that shows at most one of a spinning progress bar, a tappable error
 * text or an end text, chosen by a LoadMoreStatus. The views are found after inflation and the
 * footer starts as LOAD_GONE. Each later setStatus call stores the status and then sets the
 * visibility of all three children again. Subclasses can change both texts and hook into every
 * status change and into showing the end.
 */
package com.teltenia.camerapro.uimodule.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.teltenia.camerapro.uimodule.R;

public class DefaultLoadMoreFooterView extends FrameLayout {
    private RoundProgressBar loadingBar;
    private Animation loadingAnimation;
    protected TextView errorView;
    protected TextView endView;

    private LoadMoreStatus status;
    private OnRetryListener retryListener;

    public DefaultLoadMoreFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        loadingBar = (RoundProgressBar) findViewById(R.id.load_progress);
        // A fixed arc of 75, which the loaded rotate animation spins while the status is LOADING.
        loadingBar.setProgress(75);
        loadingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.refresh_loading_rotate_anim);
        errorView = (TextView) findViewById(R.id.load_error);
        endView = (TextView) findViewById(R.id.load_end);

        errorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (retryListener != null) {
                    // Passes the footer itself, so the listener can change this footer's status.
                    retryListener.onRetry(DefaultLoadMoreFooterView.this);
                }
            }
        });
        // The titles are read only once here, so an override of getErrorTitle or getEndTitle must
        // return the wanted id by the time inflation finishes.
        errorView.setText(getErrorTitle());
        endView.setText(getEndTitle());
        // Until this runs, status is null; setStatus called before onFinishInflate would fail on
        // the views that are not yet found.
        setStatus(LoadMoreStatus.LOAD_GONE);
    }

    public void setOnRetryListener(OnRetryListener l) {
        this.retryListener = l;
    }

    public LoadMoreStatus getStatus() {
        return status;
    }

    public void setStatus(LoadMoreStatus status) {
        this.status = status;
        updateStatusViews();
    }

    private void updateStatusViews() {
        // onStatusChanged runs before the children are updated, so an override sees the new status
        // but the old visibilities. A null status throws NullPointerException at the switch.
        Log.d("change: ", "mStatus: " + status);
        onStatusChanged();
        switch (status) {
            case LOAD_GONE:
                loadingBar.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
                endView.setVisibility(View.GONE);
                break;
            case LOADING:
                loadingBar.setVisibility(View.VISIBLE);
                // Only LOADING starts the rotation; ERROR, THE_END and THE_END_GONE clear it.
                loadingBar.setAnimation(loadingAnimation);
                loadingBar.startAnimation(loadingAnimation);
                errorView.setVisibility(View.GONE);
                endView.setVisibility(View.GONE);
                break;
            case ERROR:
                loadingBar.clearAnimation();
                loadingBar.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                endView.setVisibility(View.GONE);
                break;
            case THE_END:
                loadingBar.clearAnimation();
                loadingBar.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
                endView.setVisibility(View.VISIBLE);
                // Hook called only for THE_END, after the end text is visible.
                onEndShown();
                break;
            case THE_END_GONE:
                loadingBar.clearAnimation();
                loadingBar.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
                endView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Returns a string resource id that subclasses can override to change the error text.
     */
    protected int getErrorTitle() {
        return R.string.refresh_load_error_title;
    }

    protected int getEndTitle() {
        return R.string.refresh_load_end_title;
    }

    protected void onStatusChanged() {
    }

    protected void onEndShown() {
    }
}
