/*
 * Adapts the shared effect fragment to the style button. It supplies the layout and a
 * BasicFilterProcessor as the filter fragment, makes its root visible again when shown, and opens
 * the filter bar on a resume where StartCountState reports a first start.
 */
package com.teltenia.camerapro.style;

import android.view.View;

import com.teltenia.camerapro.R;
import com.teltenia.camerapro.basic.filter.BaseFilterFragment;
import com.teltenia.camerapro.basic.filter.settings.BasicFilterProcessor;
import com.teltenia.camerapro.basic.filter.settings.StartCountState;
import com.teltenia.camerapro.effect.BaseEffectFragment;

public class StyleButtonFragment extends BaseEffectFragment {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_style_button;
    }

    @Override
    public void initFilterFragment() {
    }

    @Override
    public void onShow() {
        // Only a GONE root is restored; an INVISIBLE root is left as it is.
        if (rootView != null && rootView.getVisibility() == View.GONE) {
            rootView.setVisibility(View.VISIBLE);
        }
        showEffectButton();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The filter bar opens, without update, only on a resume where consumeFirstStart returns
        // true.
        if (StartCountState.getInstance().consumeFirstStart()) {
            showFilterBar(false);
        }
    }

    @Override
    public void showFilterBar(boolean update) {
        super.showFilterBar(update);
    }

    public StyleBtnView getStyleBtnView() {
        // Assumes the base class's effectButton is a StyleBtnView; any other view type throws
        // ClassCastException here.
        return (StyleBtnView) effectButton;
    }

    @Override
    public BaseFilterFragment createFilterFragment() {
        return new BasicFilterProcessor();
    }

    public void setTitle(String titleName) {
        // The title is forwarded to the filter fragment that createFilterFragment supplied.
        filterFragment.onFilterClicked(titleName);
    }
}
