/*
 * Reports an initial effect to the listener, then on an io thread counts type-4 groups and seeds
 * missing download states before refreshing rows on the main thread. FilterStateManager's static
 * first-load flag is shared by every instance, so only the first auto-selecting load picks 90001
 * and folds the list. The counted value feeds getGroupCount, which the base selectItem uses to
 * shift positions while folded.
 */
package com.teltenia.camerapro.basic.filter.beautyfilter.adapter;

import android.content.Context;

import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.common.effect.FilterEffect;
import com.lemon.faceu.common.effect.FilterGroup;
import com.teltenia.camerapro.basic.filter.beautyfilter.FilterHelper;
import com.teltenia.camerapro.basic.filter.beautyfilter.data.FilterStateManager;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class FilterAdapter extends BaseFilterAdapter {

    private boolean autoSelect = true;

    public FilterAdapter(Context context, FilterListener listener) {
        super(context, listener);
    }

    public void setAutoSelect(boolean autoSelect) {
        this.autoSelect = autoSelect;
    }

    private int groupCount = 0;

    @Override
    public void loadFilterPack(FilterGroup pack) {
        // Auto-select applies only when it is enabled and AppContext reports it is not
        // initialized.
        boolean isAutoSelect = autoSelect ? !AppContext.getInstance().isInitialized() : false;
        if (isAutoSelect) {
            if (FilterStateManager.isFirstLoad) {
                filterState.getSelectedIds().put(panelType, 90001L);
                setFoldState(2);

                listener.setLoadingVisible(false);
                FilterStateManager.isFirstLoad = false;
            }
        }
        // The listener always receives a null effect first, then a second call with the resolved
        // effect.
        listener.onEffectLoaded(panelType, null);
        long lastSelectedId = getLastSelectedId();
        if (lastSelectedId > 0) {
            FilterEffect item = findEffectById(lastSelectedId);
            if (item != null) {
                listener.onEffectLoaded(panelType, item);
            } else {
                // The last selection is looked up in this pack's groups, then through
                // FilterHelper, then, for a child id, as its parent group; the result may still be
                // null.
                item = FilterHelper.findEffect(mContext, lastSelectedId);
                if (item == null) {
                    // 有可能是二级的
                    if (getParentIds().containsKey(lastSelectedId)) {
                        long parentId = getParentIds().get(lastSelectedId);
                        item = findEffectById(parentId);
                    }
                }
                listener.onEffectLoaded(panelType, item);
            }
        } else {
            // With no last selection, a first load without auto-select reports null again;
            // otherwise the group that 90001 maps to in parentIds is reported, or null.
            if (!isAutoSelect && FilterStateManager.isFirstLoad) {
                listener.onEffectLoaded(panelType, null);
            } else {
                FilterEffect item = getParentIds().containsKey(90001L) ? findEffectById(getParentIds().get(90001L)) : null;
                listener.onEffectLoaded(panelType, item); // 设置默认选中
            }
        }

        Observable.just(effects)
                .map(new Function<FilterEffect[], Boolean>() {
                    @Override
                    public Boolean apply(FilterEffect[] o) throws Exception {
                        FilterEffect[] groups = (FilterEffect[]) o;
                        groupCount = 0;
                        for (FilterEffect group : groups) {
                            // Each group is replaced by the effect store's copy, and ids the store
                            // does not know are skipped.
                            group = AppContext.getInstance().getEffectStore().getEffect(group.getEffectId());
                            if (group != null) {
                                if (group.getType() == 4) {
                                    groupCount++;
                                }
                                // Only missing ids are seeded, so states already set through
                                // setEffectState are kept.
                                if (!effectStates.containsKey(group.getEffectId())) {
                                    effectStates.put(group.getEffectId(), group.getState());
                                }
                            }
                        }
                        return groups.length > 0 ? true : false;
                    }

                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The handle is kept so onComplete or onError can dispose it, and a later
                        // load overwrites it.
                        disposable = d;
                    }

                    @Override
                    public void onNext(Boolean flag) {
                        // Rows are refreshed whatever the boolean result is.
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        disposeQuietly(disposable);
                    }

                    @Override
                    public void onComplete() {
                        disposeQuietly(disposable);
                    }
                });
    }

    private void disposeQuietly(Disposable disposable) {
        if (disposable != null) {
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
        }
    }

    private Disposable disposable;

    // 类型为 4 的效果个数
    @Override
    public int getGroupCount() {
        // Stays 0 until the background pass in loadFilterPack has finished.
        return groupCount;
    }

}
