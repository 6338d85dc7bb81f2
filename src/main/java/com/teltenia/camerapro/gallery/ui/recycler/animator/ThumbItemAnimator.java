package com.teltenia.camerapro.gallery.ui.recycler.animator;

import android.support.v7.widget.DefaultItemAnimator;

/** The grid's animator: removals and moves animate, a changed cell (checked) does not flash. */
public class ThumbItemAnimator extends DefaultItemAnimator {
    public ThumbItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}
