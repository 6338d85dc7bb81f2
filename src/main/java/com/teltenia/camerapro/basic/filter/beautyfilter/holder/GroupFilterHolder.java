package com.teltenia.camerapro.basic.filter.beautyfilter.holder;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.view.fold.holder.GroupViewHolder;
import com.teltenia.camerapro.R;
import com.teltenia.camerapro.basic.filter.beautyfilter.FilterItemHolder;
import com.teltenia.camerapro.uimodule.view.TwoFaceImageView;

/**
 * A group row of the beauty/makeup lists. displayMode 0 is the full-screen look.
 */
public class GroupFilterHolder extends GroupViewHolder implements FilterItemHolder {
    public final View contentView;
    public final TwoFaceImageView imageView;
    public final TextView nameView;
    private final ItemViews views;
    private final TextView labelView;
    private final ImageView lockView;

    public GroupFilterHolder(View itemView, int displayMode) {
        super(itemView);
        views = new ItemViews(itemView);
        contentView = views.contentView;
        imageView = views.imageView;
        nameView = views.nameView;
        labelView = (TextView) itemView.findViewById(R.id.tv_filter_item_label);
        lockView = (ImageView) itemView.findViewById(R.id.iv_filter_item_lock);
    }

    @Override
    public ItemViews views() {
        return views;
    }

    /**
     * The "open" label of a group whose children are shown.
     */
    public void setLabelVisibility(boolean fullscreen, int visibility) {
        labelView.setTextColor(fullscreen ? Color.WHITE : Color.DKGRAY);
        labelView.setVisibility(visibility);
    }

    /**
     * The lock over a makeup that cannot be used while a style is on.
     */
    public void showNotReady(long id, boolean fullscreen) {
        lockView.setImageResource(fullscreen ? R.drawable.ic_lock_w : R.drawable.ic_lock);
        lockView.setVisibility(View.VISIBLE);
    }

    public void hideNotReady() {
        lockView.setVisibility(View.GONE);
    }
}
