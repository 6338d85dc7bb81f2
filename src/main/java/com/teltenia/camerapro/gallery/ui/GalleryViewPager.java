package com.teltenia.camerapro.gallery.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;

import com.lemon.faceu.sdk.utils.Logger;

import java.lang.reflect.Field;

/** A ViewPager whose page changes take FixedDurationScroller's time and that can be locked. */
public class GalleryViewPager extends ViewPager {
    boolean scrollable = true;

    public GalleryViewPager(Context context) {
        this(context, null);
    }

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, new FixedDurationScroller(context, new DecelerateInterpolator()));
        } catch (Exception e) {
            Logger.w("GalleryViewPager", "keeps the default scroller: %s", e.toString());
        }
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollable && super.onTouchEvent(ev);
    }
}
