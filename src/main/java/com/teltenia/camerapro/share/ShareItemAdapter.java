/*
 * Fills a horizontal list with share cells. Each cell's text view shows the item's name with its
 * icon above it, and the cell root is tagged with its channel. One shared click listener reads
 * that tag back and forwards the channel to the ShareClickListener. getItemCount and clicks read
 * the item list and the listener directly, so both setters must be called before the list is shown
 * or tapped.
 */
package com.teltenia.camerapro.share;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lemon.faceu.common.util.DisplayUtil;
import com.lemon.share.ShareChannel;
import com.teltenia.camerapro.R;

import java.util.List;

class ShareItemAdapter extends RecyclerView.Adapter<ShareItemAdapter.ShareItemViewHolder> {


    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object object = v.getTag();
            // Cells without a channel tag are ignored.
            if (object == null || !(object instanceof ShareChannel)) {
                return;
            }
            ShareChannel channel = (ShareChannel) object;
            clickListener.onShare(channel);
        }
    };

    private List<ShareItem> items;
    private Context context;
    private ShareListView.ShareClickListener clickListener;

    public ShareItemAdapter(Context context) {
        this.context = context;
    }



    @Override
    public ShareItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent. onBindViewHolder casts the name view's params to
        // FrameLayout.LayoutParams, so the name view must sit in a FrameLayout in this layout.
        View itemView = View.inflate(context, R.layout.share_item, null);
        ShareItemViewHolder holder = new ShareItemViewHolder(itemView);
        return holder;
    }

    public void setShareItemList(List<ShareItem> itemList) {
        // The list is stored as given; no change notification is sent.
        this.items = itemList;
    }

    @Override
    public void onBindViewHolder(ShareItemViewHolder holder, int position) {
        ShareItem item = items.get(position);
        holder.nameView.setText(item.nameRes);
        Drawable drawable = context.getResources().getDrawable(item.iconRes);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        holder.nameView.setCompoundDrawables(null, drawable, null, null);
        holder.rootView.setTag(item.shareChannel);
        holder.rootView.setOnClickListener(onClickListener);
        // Edge cells are 107 dp wide with 21 dp of outer padding, and middle cells are 86 dp with
        // none; e.g. four items give 107 + 86 + 86 + 107 dp. Every branch sets the width and all
        // four paddings because holders are reused across positions. A single item takes only the
        // first branch.
        if (position == 0) {
            FrameLayout.LayoutParams nameParams = (FrameLayout.LayoutParams) holder.nameView.getLayoutParams();
            nameParams.width = DisplayUtil.dpToPx(107);
            holder.nameView.setLayoutParams(nameParams);
            holder.nameView.setPadding(DisplayUtil.dpToPx(21), 0, 0, 0);
        } else if (position == getItemCount() - 1) {
            FrameLayout.LayoutParams nameParams = (FrameLayout.LayoutParams) holder.nameView.getLayoutParams();
            nameParams.width = DisplayUtil.dpToPx(107);
            holder.nameView.setPadding(0, 0, DisplayUtil.dpToPx(21), 0);
            holder.nameView.setLayoutParams(nameParams);

        } else {
            FrameLayout.LayoutParams nameParams = (FrameLayout.LayoutParams) holder.nameView.getLayoutParams();
            nameParams.width = DisplayUtil.dpToPx(86);
            holder.nameView.setPadding(0, 0, 0, 0);
            holder.nameView.setLayoutParams(nameParams);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setShareClickListener(ShareListView.ShareClickListener clickListener) {
        this.clickListener = clickListener;
    }


    static class ShareItemViewHolder extends RecyclerView.ViewHolder {

        private View rootView;
        private TextView nameView;
        public ShareItemViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.nameView = (TextView) rootView.findViewById(R.id.share_item_name);
        }
    }


}
