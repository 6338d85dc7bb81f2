package com.teltenia.camerapro.basic.filter.beautyfilter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltenia.camerapro.R;
import com.teltenia.camerapro.uimodule.view.TwoFaceImageView;
import com.teltenia.camerapro.uimodule.view.loading.AVLoadingIndicatorView;

/**
 * The views of a beauty/makeup row and their states (loading, downloading, failed, ready).
 */
public class ItemViews {
    public final View itemView;
    public final View contentView;
    public final TwoFaceImageView imageView;
    public final TextView nameView;
    final ImageView errorView;
    final AVLoadingIndicatorView loadingView;

    ItemViews(View itemView) {
        this.itemView = itemView;
        contentView = itemView.findViewById(R.id.rl_filter_item_content);
        imageView = (TwoFaceImageView) itemView.findViewById(R.id.iv_filter_item_icon);
        nameView = (TextView) itemView.findViewById(R.id.tv_display_name);
        errorView = (ImageView) itemView.findViewById(R.id.iv_filter_item_icon_refresh);
        loadingView = (AVLoadingIndicatorView) itemView.findViewById(R.id.av_indicator);
    }

    public void showLoading() {
        imageView.setAlpha(1f);
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    public void showDownloading() {
        imageView.setAlpha(0.4f);
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    public void showError() {
        imageView.setAlpha(1f);
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        imageView.setAlpha(1f);
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }
}
