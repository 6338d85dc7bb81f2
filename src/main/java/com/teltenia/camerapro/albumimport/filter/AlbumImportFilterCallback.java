/*
 * Pushes the result of a finished resource load into a FilterListAdapter. When groups arrive, they
 * go in with the category prefix and the inherited categoryId; when nothing loaded, the adapter is
 * emptied.
 */
package com.teltenia.camerapro.albumimport.filter;

import com.lemon.faceu.common.effect.FilterGroup;
import com.lemon.faceu.common.filter.FilterInfo;
import com.teltenia.camerapro.basic.filter.settings.FilterListAdapter;

import java.util.HashMap;

public class AlbumImportFilterCallback extends ResourceLoader {

    private FilterListAdapter filterProcessor;

    public AlbumImportFilterCallback(long filterId, FilterListAdapter filterProcessor) {
        super(filterId);
        this.filterProcessor = filterProcessor;
    }

    @Override
    protected void onResourceLoaded(FilterInfo category, FilterGroup filters) {
        // A null group set clears the adapter rather than leaving old entries. The id map passed
        // along is a fresh empty one on each call.
        if (filters != null) {
            if (filterProcessor != null) {
                filterProcessor.setContent(category.getPrefix(), categoryId, filters, new HashMap<Long, Long>());
            }
        } else if (filterProcessor != null) {
            filterProcessor.clear();
        }
    }
}
