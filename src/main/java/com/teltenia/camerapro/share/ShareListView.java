/*
 * A RecyclerView that always lays out horizontally and owns its own ShareItemAdapter, created by
 * setup from each constructor. Callers set the items and the click listener through this view,
 * which forwards both to the adapter; ShareClickListener then receives the channel of a tapped
 * cell.
 */
package com.teltenia.camerapro.share;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.lemon.share.ShareChannel;

import java.util.List;

public class ShareListView extends RecyclerView {

    public interface ShareClickListener {
        void onShare(ShareChannel channel);
    }

    private ShareItemAdapter adapter;

    public ShareListView(Context context) {
        super(context);
        setup();
    }

    public ShareListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public ShareListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup();
    }

    private void setup() {
        adapter = new ShareItemAdapter(getContext());
        // Horizontal and not reversed, so the first item sits at the start edge.
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        setAdapter(adapter);
    }

    public void setShareClickListener(ShareClickListener clickListener) {
        adapter.setShareClickListener(clickListener);
    }

    public void setShareItemList(List<ShareItem> shareItemList) {
        adapter.setShareItemList(shareItemList);
    }

}
