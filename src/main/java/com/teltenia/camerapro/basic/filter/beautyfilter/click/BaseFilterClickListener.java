/*
 * Handles a click on one item of a filter list, using the holder, child, parent node, adapter,
 * group id and listener captured when it is built. onClick first asks the subclass's selectItem
 * whether the selection changed. A changed selection on a selectable child goes to the listener
 * and the adapter and then stops. Otherwise the adapter's stored state for the child decides the
 * outcome: state 3 applies the item's material to the camera, and state 2 starts a download.
 * Download results are posted to the main thread, where the filter manager's state is copied back
 * into the adapter.
 */
package com.teltenia.camerapro.basic.filter.beautyfilter.click;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.common.effect.FilterEffect;
import com.lemon.faceu.common.effect.FilterNode;
import com.lemon.faceu.common.events.FilterResetEvent;
import com.lemon.faceu.common.events.FilterSelectEvent;
import com.lemon.faceu.sdk.event.EventBus;
import com.teltenia.camerapro.R;
import com.teltenia.camerapro.basic.filter.beautyfilter.FilterItemHolder;
import com.teltenia.camerapro.basic.filter.beautyfilter.adapter.BaseFilterAdapter;
import com.teltenia.camerapro.basic.filter.beautyfilter.data.FilterChildNode;
import com.teltenia.camerapro.effect2.DeviceUtils;
import com.teltenia.camerapro.filter.FilterDownloader;
import com.teltenia.camerapro.report.EventTracker;
import org.common.toast.ToastUtils;
import com.lemon.faceu.plugin.camera.misc.FilterMaterial;

/**
 * Base Click Listener
 */

abstract class BaseFilterClickListener implements View.OnClickListener {
    int position;
    FilterItemHolder filterView;
    FilterChildNode filterData;
    /**
     * Copied from the child once at construction; later steps use this copy together with
     * filterData.getId().
     */
    long itemId;
    FilterNode item;
    BaseFilterAdapter adapter;
    long groupId;
    BaseFilterAdapter.FilterListener callback;
    /**
     * Bound to the main looper so download callbacks update the adapter and redraw it on the UI
     * thread.
     */
    Handler mainHandler;

    BaseFilterClickListener(FilterItemHolder itemView, int position, FilterChildNode child,
                                   FilterNode node, BaseFilterAdapter adapter, long pid, BaseFilterAdapter.FilterListener listener) {
        this.position = position;
        this.filterView = itemView;
        this.filterData = child;
        this.itemId = child.getId();
        this.item = node;
        this.adapter = adapter;
        this.groupId = pid;
        this.callback = listener;
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onClick(View v) {
        // A reset event is posted on every click, before any selection logic runs.
        EventBus.getInstance().post(new FilterResetEvent());
        // When selectItem returns false, or the child is not selectable, control falls through to
        // the state-based handling below.
        boolean hasSelectionChanged = selectItem(item);
        if (hasSelectionChanged) {
            if (filterData.isSelectable()) {
                if (callback != null) {
                    callback.onEffectEdit(filterData.getEffect());
                }
                onItemSelected(filterData.getId());
                return;
            } else {
                adapter.onPositionClick(position);
            }
        }
        // Items with no stored state do nothing more on click.
        if (adapter.getEffectStates().get(filterData.getId()) != null) {
            int state = adapter.getEffectStates().get(itemId);
            // State 3 goes ahead even offline; any other state needs a connection or shows the
            // network error toast. With a connection, only states 3 and 2 do anything.
            if (state == 3 || com.lemon.base.net.NetworkMonitor.instance.isConnected()) {
                switch (state) {
                    case 3:
                        // A state-3 item missing from the loaded ids still shows the network error
                        // toast, but it is marked and applied all the same.
                        if (!adapter.getLoadedIds().contains(itemId)) {
                            Context context = AppContext.getInstance().getContext();
                            ToastUtils.show(context, context.getResources().getString(R.string.str_net_error_tips));
                        }
                        filterView.markSelected();
                        if (callback != null) {
                            // The tag must hold a FilterMaterial. Without it nothing is applied,
                            // but the select event and edit callback still fire.
                            Object data = filterView.getTag(R.id.filter_data_key);
                            if (data != null) {
                                boolean isSameItem = false;
                                // With multi-select on, the group's selected id is compared and
                                // then replaced. Clicking the same item in the same group twice
                                // skips the second report. With it off, isSameItem stays false and
                                // every click is reported.
                                if (DeviceUtils.isMultiSelectEnabled()) {
                                    if (adapter.getSelectedIds().containsKey(groupId)) {
                                        Long selected_id = adapter.getSelectedIds().get(groupId);
                                        if (selected_id == itemId) {
                                            isSameItem = true;
                                        }
                                    }
                                    adapter.getSelectedIds().put(groupId, itemId);
                                }
                                FilterMaterial target = (FilterMaterial) data;
                                applyToCamera(target);
                                if (!isSameItem) {
                                    EventTracker.reportEffectParams(target);
                                }
                            }
                            postFilterEvent(itemId, filterData.getName());
                            callback.onEffectEdit(filterData.getEffect());
                        }
                        break;
                    case 2:
                        // The state is set to 1 before the download, so a second click matches
                        // neither case and does nothing until a callback writes the new state.
                        adapter.getEffectStates().put(itemId, 1);
                        FilterEffect effect = AppContext.getInstance().getFilterManager().getEffect(itemId);
                        if (effect != null) {
                            downloadFilter(adapter.getPrefix(), effect);
                        }
                        // The row is refreshed even when the manager has no effect for this id and
                        // no download starts.
                        adapter.refreshItem(position);
                        break;
                }
            } else {
                Context context = AppContext.getInstance().getContext();
                ToastUtils.show(context, context.getResources().getString(R.string.str_net_error_tips));
            }
        }
    }

    void downloadFilter(String prefix, FilterEffect effect) {
        // Each call builds a new downloader whose callback is keyed by the effect id.
        FilterDownloader downloader = new FilterDownloader(new DownloadCallback(effect.getId()));
        downloader.download(prefix, effect, effect.getType());
    }

    void onItemSelected(long itemId) {
        adapter.selectItem(itemId, item, position);
    }

    void postFilterEvent(long itemId, String name) {
        FilterSelectEvent event = new FilterSelectEvent();
        // The long id is narrowed to int, so ids above Integer.MAX_VALUE wrap around.
        event.filterId = (int) itemId;
        event.filterName = name;
        EventBus.getInstance().post(event);
    }

    /**
     * Returning true lets onClick take the selection-changed path; returning false sends it
     * straight to the state handling.
     */
    abstract boolean selectItem(FilterNode node);

    /**
     * Called only from the state-3 branch, with the material stored in the holder's tag.
     */
    abstract void applyToCamera(FilterMaterial material);

    /**
     * Success and failure behave the same: each copies the manager's current state for the effect
     * into the adapter. If the effect is gone, the state stays at 1.
     */
    class DownloadCallback implements FilterDownloader.DownloadListener2 {
        long targetId;

        DownloadCallback(long id) {
            this.targetId = id;
        }

        @Override
        public void onFailure() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    FilterEffect effect = AppContext.getInstance().getFilterManager().getEffect(targetId);
                    if (effect != null) {
                        adapter.getEffectStates().put(targetId, effect.getState());
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }

        @Override
        public void onSuccess() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    FilterEffect effect = AppContext.getInstance().getFilterManager().getEffect(targetId);
                    if (effect != null) {
                        adapter.getEffectStates().put(targetId, effect.getState());
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }
}
