package com.teltenia.camerapro.basic.filter.beautyfilter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teltenia.camerapro.R;
import com.teltenia.camerapro.basic.filter.beautyfilter.adapter.FilterAdapterProvider;

/**
 * The beauty panel's body: the beauty list (tab 0) and the makeup list (other tabs), a loading
 * spinner and a retry text.
 */
public class BeautyPanelLayout extends FrameLayout {
    private final RecyclerView beautyRv;
    private final RecyclerView makeupsRv;
    private final ProgressBar loadingView;
    private final TextView retryView;

    public BeautyPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        beautyRv = addList(context);
        makeupsRv = addList(context);
        loadingView = new ProgressBar(context);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        retryView = new TextView(context);
        retryView.setText(R.string.str_retry);
        addView(retryView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        selectTab(0);
    }

    private RecyclerView addList(Context context) {
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
        return list;
    }

    public void setAdapter(FilterAdapterProvider provider) {
        beautyRv.setAdapter(provider.getPrimaryAdapter());
        makeupsRv.setAdapter(provider.getSecondaryAdapter());
    }

    public RecyclerView getBeautyRv() {
        return beautyRv;
    }

    public RecyclerView getMakeupsRv() {
        return makeupsRv;
    }

    public void selectTab(int position) {
        loadingView.setVisibility(GONE);
        retryView.setVisibility(GONE);
        beautyRv.setVisibility(position == 0 ? VISIBLE : GONE);
        makeupsRv.setVisibility(position == 0 ? GONE : VISIBLE);
    }

    public void showLoading() {
        beautyRv.setVisibility(GONE);
        makeupsRv.setVisibility(GONE);
        retryView.setVisibility(GONE);
        loadingView.setVisibility(VISIBLE);
    }

    public void showRetry() {
        beautyRv.setVisibility(GONE);
        makeupsRv.setVisibility(GONE);
        loadingView.setVisibility(GONE);
        retryView.setVisibility(VISIBLE);
    }

    public void setRetryClickLsn(View.OnClickListener listener) {
        retryView.setOnClickListener(listener);
    }

    /**
     * Brings the row into the shown list: at once with skipAnim, else smoothly. skipScroll leaves
     * a row that is already in view where it is.
     */
    public void scrollTo(int position, boolean skipScroll, boolean skipAnim) {
        RecyclerView list = shownList();
        LinearLayoutManager manager = (LinearLayoutManager) list.getLayoutManager();
        if (skipScroll && position >= manager.findFirstCompletelyVisibleItemPosition()
                && position <= manager.findLastCompletelyVisibleItemPosition()) {
            return;
        }
        if (skipAnim) {
            list.scrollToPosition(position);
        } else {
            smoothScrollTo(position);
        }
    }

    public void smoothScrollTo(int position) {
        if (position >= 0) {
            shownList().smoothScrollToPosition(position);
        }
    }

    private RecyclerView shownList() {
        return makeupsRv.getVisibility() == VISIBLE ? makeupsRv : beautyRv;
    }
}
