/*
 * Collects the ids of effects still at status 0 from four groups of a FilterInfo and downloads
 * them one after another. The constructor fills an insertion-ordered set. download() removes ids
 * from its front, and each started FilterDownloader calls download() again from its success or
 * failure callback, so the chain goes on until the set is empty.
 */
package com.teltenia.camerapro.albumimport.filter;

import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.common.effect.FilterEffect;
import com.lemon.faceu.common.effect.FilterGroup;
import com.teltenia.camerapro.filter.FilterDownloader;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public class DownloadQueue {
    /**
     * No duplicates: an id found in two groups is queued once, at its first position.
     */
    private Set<Long> pendingIds = new LinkedHashSet<>();
    /**
     * Raised when a download starts and lowered in either callback; download() takes no id while
     * it exceeds 6.
     */
    private volatile int activeCount = 0;
    private String sessionKey;

    public DownloadQueue(FilterGroup[] groups, String sessionKey) {
        this.sessionKey = sessionKey;
        FilterGroup shapeGroup = null;
        FilterGroup styleGroup = null;
        FilterGroup beautyGroup = null;
        FilterGroup filterGroup = null;
        // Only group ids 10, 3, 1 and 2 are kept; if two groups share an id, the later one wins.
        for (FilterGroup group : groups) {
            if (group.groupId == 10) {
                shapeGroup = group;
            } else if (group.groupId == 3) {
                beautyGroup = group;
            } else if (group.groupId == 1) {
                filterGroup = group;
            } else if (group.groupId == 2) {
                styleGroup = group;
            }
        }

        // Queue order is group 10, then 3, then 1, then 2, whatever the order of the array; a
        // missing group adds nothing.
        if (shapeGroup != null) {
            for (FilterEffect effect : shapeGroup.getEffects()) {
                if (effect.getStatus() == 0) {
                    pendingIds.add(effect.id);
                }
            }
        }

        if (beautyGroup != null) {
            for (FilterEffect effect : beautyGroup.getEffects()) {
                if (effect.getStatus() == 0) {
                    pendingIds.add(effect.id);
                }
            }
        }

        if (filterGroup != null) {
            for (FilterEffect effect : filterGroup.getEffects()) {
                if (effect.getStatus() == 0) {
                    pendingIds.add(effect.id);
                }
            }
        }

        if (styleGroup != null) {
            for (FilterEffect effect : styleGroup.getEffects()) {
                if (effect.getStatus() == 0) {
                    pendingIds.add(effect.id);
                }
            }
        }
    }

    /**
     * Synchronized because the download callbacks call it too. An id leaves the set before its
     * download starts, so a failed one is not queued again.
     */
    public synchronized void download() {
        if (pendingIds == null || pendingIds.isEmpty()) {
            return;
        }

        // 每次只取一个，下一个在回调中继续
        Iterator<Long> it = pendingIds.iterator();
        // An id startDownload skips (already downloaded) gets no callback, so the next one is
        // taken at once.
        while (it.hasNext() && activeCount <= 6) {
            Long id = it.next();
            it.remove();
            if (startDownload(id)) {
                break;
            }
        }
    }

    private boolean startDownload(Long id) {
        // The filter repository's result is used only when the makeup repository has no effect for
        // the id.
        FilterEffect effect = AppContext.getInstance().getMakeupRepository().getEffect(id);
        FilterEffect looks = AppContext.getInstance().getFilterRepository().getEffect(id);
        if (effect == null) {
            effect = looks;
        }
        // Only states 0, 1, 2 and 4 are downloaded; any other state is passed over (false).
        if (effect.getStatus() == 0
                || effect.getStatus() == 2
                || effect.getStatus() == 4
                || effect.getStatus() == 1) {
            activeCount++;
            // Both callbacks go on with the next id, so a failure does not stop the queue.
            new FilterDownloader(new FilterDownloader.DownloadListener2() {
                @Override
                public void onSuccess() {
                    activeCount--;
                    download();
                }

                @Override
                public void onFailure() {
                    activeCount--;
                    download();
                }
            }).download(sessionKey, effect, effect.getType());
            return true;
        }
        return false;
    }
}
