/*
 * Cycles a view's background through a list of drawable resources, one per status index.
 * nextStatus moves to the next index and wraps to 0 after the last one, and init jumps straight to
 * a given index. Both apply that index's drawable at once. The list size is read once, in the
 * constructor.
 */
package com.teltenia.camerapro.uimodule.view;

import android.view.View;

import java.util.List;

public class ResourceStatusCycler implements StatusCycler {
    private int status = 0;
    private List<Integer> statusResIds;
    private int size;

    private View backgroundView;

    public ResourceStatusCycler(View backgroundView, List<Integer> statusResIds) {
        this.backgroundView = backgroundView;
        this.statusResIds = statusResIds;
        this.size = statusResIds.size();
    }

    @Override
    public int nextStatus() {
        // With three drawables the status goes 0, 1, 2, 0. With an empty list the status becomes 0
        // and applyBackground throws.
        if (++status >= size) {
            status = 0;
        }

        applyBackground(status);
        return status;
    }

    @Override
    public void init(int status) {
        this.status = status;
        applyBackground(status);
    }

    @Override
    public int getStatus() {
        return status;
    }

    /**
     * An index at or beyond the size throws IllegalArgumentException. A negative index passes the
     * check and is left to List.get.
     */
    private void applyBackground(int status) {
        if (size > status) {
            int resId = statusResIds.get(status);
            backgroundView.setBackgroundResource(resId);
        } else {
            throw new IllegalArgumentException("status value is " + status + " but size is " + size);
        }
    }
}
