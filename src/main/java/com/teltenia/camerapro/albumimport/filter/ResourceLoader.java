/*
 * Base for loaders that wait for the shared FilterInfo and then pick the group whose groupId
 * equals their category. init() delivers the cached result at once, or registers a listener with
 * ResourceLoaderManager and delivers when loading finishes; release() unregisters it.
 */
package com.teltenia.camerapro.albumimport.filter;

import com.lemon.faceu.common.effect.FilterGroup;
import com.lemon.faceu.common.filter.FilterInfo;
import com.teltenia.camerapro.effect2.FaceDataCenter;

public abstract class ResourceLoader {
    protected long categoryId;
    private FilterGroup currentResource;
    /**
     * Held here because the manager keeps listeners only through weak references; without this
     * field the listener could be collected before loading ends.
     */
    private FaceDataCenter.FaceDataListener listener;

    public ResourceLoader(long categoryId) {
        this.categoryId = categoryId;
    }

    public void init() {
        FilterInfo pack = ResourceLoaderManager.getInstance().loadResult();
        if (pack == null) {
            listener = new FaceDataCenter.FaceDataListener() {
                @Override
                public void onLoaded(FilterInfo filterPack) {
                    deliver(filterPack);
                }

                @Override
                public void onError(int errorCode) {
                }
            };

            ResourceLoaderManager.getInstance().addListener(listener);
        } else {
            deliver(pack);
        }
    }

    void deliver(FilterInfo pack) {
        // If no group matches, currentResource keeps its previous value, which is null on the
        // first delivery.
        for (FilterGroup group : pack.getGroups().toArray(new FilterGroup[pack.getGroups().size()])) {
            if (group.groupId == categoryId) {
                currentResource = group;
                break;
            }
        }
        if (pack != null) {
            onResourceLoaded(pack, currentResource);
        }
    }

    public void release() {
        ResourceLoaderManager.getInstance().removeListener(listener);
    }

    protected abstract void onResourceLoaded(FilterInfo pack, FilterGroup filterGroup);
}
