package com.common.view.fold.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The holder of a child row (shown under its expanded group) of a FoldAdapter.
 */
public class ChildViewHolder extends RecyclerView.ViewHolder {
    public ChildViewHolder(View itemView) {
        super(itemView);
    }
}
