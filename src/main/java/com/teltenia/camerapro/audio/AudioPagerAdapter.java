/*
 * Pages a ViewPager over a caller-supplied list of RecyclerViews, one per page. Until setPages is
 * called the count stays 0, so no page is requested. instantiateItem adds the existing
 * RecyclerView to the container and returns that same view as its key, which isViewFromObject
 * matches by identity. destroyItem only detaches the view, so the same instance is re-added when
 * the page comes back.
 */
package com.teltenia.camerapro.audio;

import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class AudioPagerAdapter extends PagerAdapter {
    int pageCount;
    private List<RecyclerView> pageViews;
    public void setPages( List<RecyclerView> pages ) {
        pageViews = pages;
        // The count is a snapshot of the list size, so later changes to the list are not seen
        // until setPages is called again.
        pageCount = pageViews.size();
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem( ViewGroup container, int position, Object object ) {
        container.removeView( pageViews.get( position ) );
    }

    @Override
    public Object instantiateItem( ViewGroup container, int position ) {
        container.addView( pageViews.get( position ));
        return pageViews.get( position );
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public boolean isViewFromObject( View v, Object o ) {
        return v == o;
    }
}
