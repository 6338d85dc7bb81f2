package com.teltenia.camerapro.basic.filter.beautyfilter;

import android.view.View;

/**
 * A row of the beauty/makeup lists as the adapter and the click listeners see it.
 */
public interface FilterItemHolder {
    boolean isSelected();

    void markSelected();

    void setHighlighted(boolean highlighted);

    void setBackgroundResource(int resId);

    void setTextColor(int color);

    void showLoading();

    void showDownloading();

    void showError();

    void hideLoading();

    /**
     * The icon's tag (the opened package is kept under filter_data_key).
     */
    Object getTag(int key);

    void setOnClickListener(View.OnClickListener listener);
}
