/*
 * Filter list adapter that uses the pure_filter_item row layout and reports itself as locked. It
 * keeps FilterListAdapter's header-plus-base-list binding unchanged.
 */
package com.teltenia.camerapro.basic.filter.looks;

import android.content.Context;

import com.teltenia.camerapro.R;
import com.teltenia.camerapro.basic.filter.BaseFilterFragment2;
import com.teltenia.camerapro.basic.filter.StyleItem;
import com.teltenia.camerapro.basic.filter.settings.FilterListAdapter;

import java.util.List;

public class PureFilterAdapter extends FilterListAdapter {
    public PureFilterAdapter(Context context,
                             BaseFilterFragment2.ItemListener itemListener,
                             List<StyleItem> filterItems) {

        super(context, itemListener, filterItems);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.pure_filter_item;
    }

    @Override
    protected boolean isLocked() {
        // Returns true for every item, whatever its position or state.
        return true;
    }
}
