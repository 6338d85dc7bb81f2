package com.teltenia.camerapro.basic.filter.beautyfilter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lemon.faceu.common.effect.FilterGroup;
import com.lemon.faceu.common.filter.FilterInfo;
import com.lemon.faceu.common.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The beauty panel's tabs, one per group of the catalogue it shows. A tap selects the tab and
 * tells the callback.
 */
public class TypeBarAdapter extends RecyclerView.Adapter<TypeBarAdapter.TabHolder> {
    public interface TypeBarCallback {
        void onTypeSelected(int pos, boolean skip);
    }

    private final Context context;
    private final TypeBarCallback callback;
    private final List<FilterGroup> groups = new ArrayList<>();
    private int selectedPosition;
    private int cameraRatio;

    public TypeBarAdapter(Context context, TypeBarCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void setCameraRatio(int cameraRatio) {
        this.cameraRatio = cameraRatio;
    }

    public void setData(FilterInfo info) {
        groups.clear();
        groups.addAll(info.getGroups());
        notifyDataSetChanged();
    }

    public void showEmpty() {
        groups.clear();
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @Override
    public TabHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView tab = new TextView(context);
        tab.setGravity(Gravity.CENTER);
        int padding = DisplayUtil.dpToPx(12);
        tab.setPadding(padding, padding / 2, padding, padding / 2);
        return new TabHolder(tab);
    }

    @Override
    public void onBindViewHolder(final TabHolder holder, int position) {
        holder.nameView.setText(groups.get(position).name);
        boolean selected = position == selectedPosition;
        holder.nameView.setSelected(selected);
        // Full screen (ratio 0) draws on the preview: light text; else dark text on the panel.
        if (cameraRatio == 0) {
            holder.nameView.setTextColor(selected ? Color.WHITE : 0x99FFFFFF);
        } else {
            holder.nameView.setTextColor(selected ? Color.BLACK : Color.GRAY);
        }
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                setSelectedPosition(pos);
                callback.onTypeSelected(pos, false);
            }
        });
    }

    static class TabHolder extends RecyclerView.ViewHolder {
        final TextView nameView;

        TabHolder(TextView itemView) {
            super(itemView);
            nameView = itemView;
        }
    }
}
