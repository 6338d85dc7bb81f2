package com.common.view.fold.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The holder of a group row of a FoldAdapter.
 */
public class GroupViewHolder extends RecyclerView.ViewHolder {
    public GroupViewHolder(View itemView) {
        super(itemView);
    }
}
