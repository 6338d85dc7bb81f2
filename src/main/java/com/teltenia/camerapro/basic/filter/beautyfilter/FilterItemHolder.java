package com.teltenia.camerapro.basic.filter.beautyfilter;

import android.view.View;

import com.teltenia.camerapro.basic.filter.beautyfilter.holder.ItemViews;

/**
 * A row of the beauty/makeup lists as the adapter and the click listeners see it.
 */
public interface FilterItemHolder {
    /**
     * The row's views, which the default methods below work on.
     */
    ItemViews views();

    default boolean isSelected() {
        return views().contentView.isSelected();
    }

    default void markSelected() {
        views().contentView.setSelected(true);
        views().imageView.setSelected(true);
    }

    default void setHighlighted(boolean highlighted) {
        views().itemView.setActivated(highlighted);
    }

    default void setBackgroundResource(int resId) {
        views().contentView.setBackgroundResource(resId);
    }

    default void setTextColor(int color) {
        views().nameView.setTextColor(color);
    }

    default void showLoading() {
        views().showLoading();
    }

    default void showDownloading() {
        views().showDownloading();
    }

    default void showError() {
        views().showError();
    }

    default void hideLoading() {
        views().hideLoading();
    }

    /**
     * The icon's tag (the opened package is kept under filter_data_key).
     */
    default Object getTag(int key) {
        return views().imageView.getTag(key);
    }

    default void setOnClickListener(View.OnClickListener listener) {
        views().contentView.setOnClickListener(listener);
    }
}
