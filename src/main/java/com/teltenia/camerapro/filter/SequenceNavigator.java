/*
 * Moves through a FilterGroup's effects as a ring, starting a FilterDownloadTask for the chosen
 * effect and passing the loaded material to a listener. The effects are copied into an array at
 * construction, with a parallel id list used to turn ids into positions. getPrevId and getNextId
 * only load and return the neighbouring id; they do not move the selection, so the caller passes
 * the returned id to setCurrentId. With tracking on, getCurrentIndex recomputes the index from
 * pendingId on every call.
 */
package com.teltenia.camerapro.filter;

import com.lemon.faceu.common.effect.FilterEffect;
import com.lemon.faceu.common.effect.FilterGroup;
import com.lemon.faceu.plugin.camera.misc.FilterMaterial;

import java.util.ArrayList;
import java.util.List;

/**
 * 对滤镜序列/列表的循环切换
 */
public class SequenceNavigator {
    public interface Listener {
        void onItemLoaded(int idx, long fid, FilterMaterial material, FilterEffect effect, boolean isTemp);
    }

    private FilterEffect[] items; // 构建时所拥有的条目
    private List<Long> ids; // 条目的id列表，用于定位当前索引
    private long currentId; // 当前选中的item的id
    /**
     * Read only when tracking is on; setCurrentId records it.
     */
    private long pendingId; // trackSelection 模式下记录即将使用的id
    private int currentIndex = 0;
    private FilterGroup source;

    private Listener listener;

    private boolean trackSelection;

    /**
     *
     * @param source
     * @param mode true 时按记录的id跟踪当前索引
     */
    public SequenceNavigator(FilterGroup source, boolean mode) {
        this.trackSelection = mode;
        this.source = source;
        prepare();
    }

    private void prepare() {
        if (source != null) {
            //注意，这里不是引用直接传过去，而是直接值复制过去了。。。。
            items = source.getEffects().toArray(new FilterEffect[source.getEffects().size()]);
            buildIdList();
        } else {
            items = null;
        }

        // At construction pendingId is still 0, so the starting index is -1 unless an effect has
        // id 0.
        if (trackSelection) {
            // 如果tracking开启了，在更新currentIndex为新的值。否则就一直用原先的currentIndex值了。
            currentId = pendingId;
            currentIndex = indexOfId(currentId);
        }
    }

    /**
     * Both modes update the id and index; tracking mode also keeps pendingId so later
     * getCurrentIndex calls give the same position.
     */
    public void setCurrentId(long cid) {
        if (trackSelection) {
            this.pendingId = cid;
        }
        currentId = cid;
        currentIndex = indexOfId(currentId);
    }

    private void buildIdList() {
        // An empty or missing group leaves ids null, and navigation then returns 0.
        if (items != null && items.length > 0) {
            ids = new ArrayList<Long>();
            for (int i = 0; i < items.length; i++) {
                ids.add(items[i].getId());
            }
        } else {
            ids = null;
        }
    }

    /**
     * 循环获取前一个条目并加载，返回其id
     */
    public long getPrevId() {
        // An id that is not in the list (-1) is treated as position 0. With 4 items this means
        // previous goes to 3 and next goes to 1.
        int idx = getCurrentIndex();
        if (idx < 0) {
            idx = 0;
        }
        if (ids != null && ids.size() > 0) {
            // Wraps at the start: with 4 items, index 0 goes to 3 and index 2 goes to 1.
            idx = idx <= 0 ? (ids.size() - 1) : (idx - 1);
            return loadItem(idx);
        } else {
            return 0;
        }
    }

    /**
     * 直接跳到下一个（这里已经使用loop的方式了，不再区分第一个和最后一个） ，不管下载与否
     */
    public long getNextId() {
        int idx = getCurrentIndex();
        if (idx < 0) {
            idx = 0;
        }
        if (ids != null && ids.size() > 0) {
            // Wraps at the end: with 4 items, index 3 gives (3+1)%4 = 0.
            idx = (idx + 1) % ids.size();
            return loadItem(idx);
        } else {
            return 0;
        }
    }

    public int getCurrentIndex() {
        if (trackSelection) {
            currentId = pendingId;
            currentIndex = indexOfId(currentId);
        }
        return currentIndex;
    }

    /**
     * Returns -1 when there are no ids or the id is absent.
     */
    int indexOfId(long fid) {
        if (ids == null || ids.size() <= 0) {
            return -1;
        } else {
            return ids.indexOf(fid);
        }
    }

    /**
     * 通过下载任务加载条目，完成后回调listener
     */
    public long loadItem(final int index) {
        // Returns 0 when there is nothing to load.
        if (source == null || items == null) {
            return 0;
        }

        final FilterEffect effect = items[index];
        if (effect == null) {
            return 0;
        }
        // 创建下载任务
        FilterDownloadTask t = new FilterDownloadTask(source, effect.getId(), new FilterDownloadTask.DownloadListener2() {
            @Override
            public void onMaterialLoaded(long fid, long factId, FilterMaterial material) {
                if (listener != null) {
                    listener.onItemLoaded(index, fid, material, effect, true);
                }
            }
        });
        // 执行下载任务
        t.start();
        return effect.getId();
    }

    /**
     * Moves to the item at the list position (ignored outside the list).
     */
    public void setCurrentPosition(int position) {
        // Positions outside 0..size-1, or an empty list, leave the selection unchanged.
        if (ids != null && position >= 0 && position < ids.size()) {
            setCurrentId(ids.get(position));
        }
    }

    public void setListener(Listener l) {
        this.listener = l;
    }

}
