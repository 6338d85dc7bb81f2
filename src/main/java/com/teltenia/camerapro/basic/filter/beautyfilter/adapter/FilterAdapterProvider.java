package com.teltenia.camerapro.basic.filter.beautyfilter.adapter;

import android.support.v7.widget.RecyclerView;

/**
 * Provides the adapters of the two filter lists
 */

public interface FilterAdapterProvider {

    /**
     * @return Adapter of the primary filter list
     */
    RecyclerView.Adapter getPrimaryAdapter();

    /**
     * @return Adapter of the secondary filter list
     */
    RecyclerView.Adapter getSecondaryAdapter();
}
