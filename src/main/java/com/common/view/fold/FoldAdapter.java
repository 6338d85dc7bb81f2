package com.common.view.fold;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.common.view.fold.holder.ChildViewHolder;
import com.common.view.fold.holder.GroupViewHolder;
import com.lemon.faceu.common.effect.FilterNode;

import java.util.ArrayList;
import java.util.List;

/**
 * An expandable list: one row per group node, and under an expanded group one row per child. At
 * most one group is expanded at a time. The selected group is the one last passed to
 * updateSelection.
 */
public abstract class FoldAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    static final int TYPE_GROUP = 0;
    static final int TYPE_CHILD = 1;

    private final List<FilterNode> nodes = new ArrayList<>();
    private FilterNode expandedNode;
    private FilterNode selectedNode;
    private boolean foldable;
    private int foldState;
    private int selectedPosition = -1;

    public abstract GroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType);

    public abstract ChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindGroupViewHolder(GroupViewHolder holder, int position, FilterNode node);

    public abstract void onBindChildViewHolder(ChildViewHolder holder, int position, FilterNode node, int childPos);

    /**
     * A copy of the rows, so it can be handed back to setData.
     */
    public List<FilterNode> getItems() {
        return new ArrayList<>(nodes);
    }

    public void setData(List<? extends FilterNode> data) {
        nodes.clear();
        if (data != null) {
            nodes.addAll(data);
        }
        expandedNode = null;
        selectedNode = null;
        notifyDataSetChanged();
    }

    /**
     * Whether groups open to show their children at all.
     */
    public void setFoldable(boolean foldable) {
        this.foldable = foldable;
    }

    /**
     * 0 is the open list; any other state is folded (clicks are not passed on as positions).
     */
    public void setFoldState(int state) {
        foldState = state;
        notifyDataSetChanged();
    }

    public boolean isFolded() {
        return foldState != 0;
    }

    public boolean isExpanded(FilterNode node) {
        return node != null && node == expandedNode;
    }

    public void selectPosition(int position) {
        int old = selectedPosition;
        selectedPosition = position;
        if (old >= 0 && old < getItemCount()) {
            notifyItemChanged(old);
        }
        if (position >= 0 && position < getItemCount()) {
            notifyItemChanged(position);
        }
    }

    /**
     * Selects the group and opens it, or closes it when it was open.
     */
    public void updateSelection(FilterNode node) {
        selectedNode = node;
        if (expandedNode == node) {
            expandedNode = null;
        } else if (foldable && node != null && node.getItemCount() > 0) {
            expandedNode = node;
        }
        notifyDataSetChanged();
    }

    /**
     * Clears the group's selection; true when it was the selected one.
     */
    public boolean removeSelected(FilterNode node) {
        if (node != null && node == selectedNode) {
            selectedNode = null;
            return true;
        }
        return false;
    }

    /**
     * No group selected; an open group stays open.
     */
    public void resetSelection() {
        selectedNode = null;
        notifyDataSetChanged();
    }

    /**
     * Rebinds the group's row and its shown children.
     */
    public void refreshNode(FilterNode node) {
        int position = 0;
        for (FilterNode n : nodes) {
            int rows = 1 + (n == expandedNode ? n.getItemCount() : 0);
            if (n == node) {
                notifyItemRangeChanged(position, rows);
                return;
            }
            position += rows;
        }
    }

    public void refreshItem(int position) {
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        int count = nodes.size();
        if (expandedNode != null && nodes.contains(expandedNode)) {
            count += expandedNode.getItemCount();
        }
        return count;
    }

    /**
     * {group index, child index or -1} of a list position.
     */
    int[] locate(int position) {
        int row = 0;
        for (int i = 0; i < nodes.size(); i++) {
            if (row == position) {
                return new int[]{i, -1};
            }
            row++;
            FilterNode node = nodes.get(i);
            if (node == expandedNode) {
                if (position < row + node.getItemCount()) {
                    return new int[]{i, position - row};
                }
                row += node.getItemCount();
            }
        }
        return new int[]{-1, -1};
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1] < 0 ? TYPE_GROUP : TYPE_CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_GROUP ? onCreateGroupViewHolder(parent, viewType)
                : onCreateChildViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] at = locate(position);
        FilterNode node = nodes.get(at[0]);
        if (at[1] < 0) {
            onBindGroupViewHolder((GroupViewHolder) holder, position, node);
        } else {
            onBindChildViewHolder((ChildViewHolder) holder, position, node, at[1]);
        }
    }
}
