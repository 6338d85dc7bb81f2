package com.teltenia.camerapro.basic.filter.beautyfilter.adapter;

import android.content.Context;

import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.common.effect.FilterEffect;
import com.lemon.faceu.common.effect.FilterGroup;
import com.teltenia.camerapro.basic.filter.beautyfilter.FilterHelper;
import com.teltenia.camerapro.basic.filter.beautyfilter.data.FilterStateManager;

import d.a.i_2;
import d.a.m;

/**
 * Reports the last or default selection on load, then counts type 4 groups and seeds effect states
 * through a chained task.
 */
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
        // Auto-select applies only when enabled and AppContext is not yet initialized.
        boolean isAutoSelect = autoSelect ? !AppContext.getInstance().isInitialized() : false;
        if (isAutoSelect) {
            // isFirstLoad is static, so only the first load across all adapters forces 90001 and
            // fold state 2.
            if (FilterStateManager.isFirstLoad) {
                filterState.getSelectedIds().put(panelType, 90001L);
                setFoldState(2);

                listener.setLoadingVisible(false);
                FilterStateManager.isFirstLoad = false;
            }
        }
        // A null report always comes first; a resolved effect may follow.
        listener.onEffectLoaded(panelType, null);
        long lastSelectedId = getLastSelectedId();
        if (lastSelectedId > 0) {
            FilterEffect item = findEffectById(lastSelectedId);
            if (item != null) {
                listener.onEffectLoaded(panelType, item);
            } else {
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
            if (!isAutoSelect && FilterStateManager.isFirstLoad) {
                listener.onEffectLoaded(panelType, null);
            } else {
                // The default selection is the parent mapped to 90001.
                FilterEffect item = findEffectById(getParentIds().get(90001L));
                listener.onEffectLoaded(panelType, item); // 设置默认选中
            }
        }

        i_2.bg(effects)
                .c(new d.a.d.f_2() {
                    @Override
                    public Object apply(Object o) throws Exception {
                        FilterEffect[] groups = (FilterEffect[]) o;
                        for (FilterEffect group : groups) {
                            // Reassigning the loop variable leaves the effects array unchanged;
                            // only the store's copy is read.
                            group = AppContext.getInstance().getEffectStore().getEffect(group.getEffectId());
                            if (group != null) {
                                if (group.getType() == 4) {
                                    groupCount++;
                                }
                                // States already recorded, for example by setEffectState, are
                                // kept.
                                if (!effectStates.containsKey(group.getEffectId())) {
                                    effectStates.put(group.getEffectId(), group.getState());
                                }
                            }
                        }
                        return groups.length > 0 ? true : false;
                    }

                })
                .a(d.a.a.b.a_2.ajy())
                .b(d.a.h.a_2.akq())
                .a(new m() {
                    @Override
                    public void b(d.a.b.b_2 d) {
                        disposable = d;
                    }

                    @Override
                    public void aS(Object flag) {
                        // The refresh shows the counted groups and seeded states.
                        notifyDataSetChanged();
                    }

                    @Override
                    public void k(Throwable e) {
                        disposeQuietly(disposable);
                    }

                    @Override
                    public void oc() {
                        disposeQuietly(disposable);
                    }
                });
    }

    private void disposeQuietly(d.a.b.b_2 disposable) {
        if (disposable != null) {
            if (!disposable.aju()) {
                disposable.dispose();
            }
        }
    }

    private d.a.b.b_2 disposable;

    // 类型为 4 的效果个数
    @Override
    public int getGroupCount() {
        return groupCount;
    }

}
