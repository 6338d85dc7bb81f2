package com.teltenia.camerapro.basic.filter.beautyfilter.holder;

import android.view.View;
import android.widget.TextView;

import com.common.view.fold.holder.ChildViewHolder;
import com.teltenia.camerapro.R;
import com.teltenia.camerapro.basic.filter.beautyfilter.FilterItemHolder;
import com.teltenia.camerapro.uimodule.view.TwoFaceImageView;

/**
 * A child row (an effect under an open group) of the beauty/makeup lists. displayMode 0 is the full-screen look.
 */
public class ChildFilterHolder extends ChildViewHolder implements FilterItemHolder {
    public final View contentView;
    public final TwoFaceImageView imageView;
    public final TextView nameView;
    private final ItemViews views;
    private final View dividerView;

    public ChildFilterHolder(View itemView, int displayMode) {
        super(itemView);
        views = new ItemViews(itemView);
        contentView = views.contentView;
        imageView = views.imageView;
        nameView = views.nameView;
        dividerView = itemView.findViewById(R.id.view_child_divider);
    }

    @Override
    public ItemViews views() {
        return views;
    }

    /**
     * The line after the last child of a group.
     */
    public void setDividerVisibility(boolean fullscreen, int visibility) {
        dividerView.setBackgroundColor(fullscreen ? 0x33ffffff : 0x33000000);
        dividerView.setVisibility(visibility);
    }
}
