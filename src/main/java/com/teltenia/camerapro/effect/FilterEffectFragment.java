/*
 * Concrete effect fragment for looks filters. createFilterFragment builds a LooksFilterFragment
 * from the settings if any, with the fold-state source, pattern mode and this fragment as panel
 * listener. onShow restores the root view and the button, and initFilterFragment adds nothing.
 */
package com.teltenia.camerapro.effect;

import android.view.View;

import com.teltenia.camerapro.basic.filter.BaseFilterFragment;
import com.teltenia.camerapro.basic.filter.FilterStateSource;
import com.teltenia.camerapro.basic.filter.looks.FilterMarker;
import com.teltenia.camerapro.basic.filter.looks.LooksFilterFragment;
import com.teltenia.camerapro.basic.filter.settings.FilterSettings;

public class FilterEffectFragment extends BaseEffectFragment implements FilterMarker {

    private static final String TAG = FilterEffectFragment.class.getSimpleName();
    private FilterSettings filterConfig;
    private FilterStateSource externalListener;
    private int filterIndex = -1;
    private boolean enableFlag;
    private LooksFilterFragment filterImpl;


    @Override
    public BaseFilterFragment createFilterFragment() {
        if (filterConfig != null) {
            filterImpl = new LooksFilterFragment(filterConfig);
        } else {
            filterImpl = new LooksFilterFragment();
        }
        // -1 means no index was given, so the child keeps its default bottom margin.
        if (filterIndex != -1) {
            filterImpl.setBottomMargin(filterIndex);
        }

        // Read only when the child is built, so setExternalListener must be called before the
        // panel is first created.
        filterImpl.setFoldState(externalListener);
        filterImpl.setPanelListener(this);
        filterImpl.setPatternMode(enableFlag);
        return filterImpl;
    }

    @Override
    public void initFilterFragment() {

    }

    @Override
    public void onShow() {

        if (rootView != null) {
            // Only a GONE root is made visible again; an INVISIBLE one is left as it is.
            if (rootView.getVisibility() == View.GONE) {
                rootView.setVisibility(View.VISIBLE);
            }
        }
        showEffectButton();
    }

    @Override
    public void showFilterBar(boolean force) {
        super.showFilterBar(force);

    }

    public void setExternalListener(FilterStateSource listener) {
        this.externalListener = listener;
    }

    public FilterBtnView getFilterBtnView() {
        // Assumes the attached button is a FilterBtnView; any other EffectPanelView makes the cast
        // throw ClassCastException.
        return (FilterBtnView) effectButton;
    }
}
