/*
 * A linear layout manager that catches exceptions thrown while laying out children and prints
 * their stack trace instead of letting them propagate.
 */
package com.teltenia.camerapro.basic.filter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.common.view.fold.FastLinearLayoutManager;

public class ExpandLinearLayoutManager extends FastLinearLayoutManager {

    public ExpandLinearLayoutManager(Context context) {
        super(context);
    }

    public ExpandLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public ExpandLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Any Exception from the parent layout pass is caught and printed, so the pass ends
        // without crashing. Errors are not caught and still propagate.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
