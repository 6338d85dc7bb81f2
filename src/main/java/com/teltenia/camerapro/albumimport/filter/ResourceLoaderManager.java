/*
 * Single shared coordinator that reads a cached FilterInfo, or starts one request through
 * DeviceUtils and passes the result to weakly held listeners and one weakly held view. A
 * successful load first starts a DownloadQueue for the pack, then notifies listeners. The listener
 * list and startLoading use the singleton's own monitor.
 */
package com.teltenia.camerapro.albumimport.filter;

import com.teltenia.camerapro.albumimport.SelectableItem;
import com.lemon.faceu.common.effect.FilterGroup;
import com.lemon.faceu.common.filter.FilterInfo;
import com.teltenia.camerapro.effect2.DeviceUtils;
import com.teltenia.camerapro.effect2.FaceDataCenter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Process-wide owner of the loaded FilterInfo, the listeners waiting for it and the download queue
 * started after loading.
 */
public class ResourceLoaderManager {
    private volatile static ResourceLoaderManager instance;
    /**
     * Weak references, so a listener not held elsewhere drops out; cleared entries are pruned only
     * in removeListener.
     */
    private List<WeakReference<FaceDataCenter.FaceDataListener>> listeners = new ArrayList<>();
    private FilterInfo cachedResult;
    private DownloadQueue downloadQueue;
    private WeakReference<SelectableItem> view;

    private ResourceLoaderManager() {
    }

    public static ResourceLoaderManager getInstance() {
        if (instance == null) {
            synchronized (ResourceLoaderManager.class) {
                if (instance == null) {
                    instance = new ResourceLoaderManager();
                }
            }
        }
        return instance;
    }

    /**
     * Once non-null, the cached result is kept; while it is null, every call asks DeviceUtils
     * again. onLoaded does not set this field.
     */
    FilterInfo loadResult() {
        if (cachedResult == null) {
            cachedResult = new DeviceUtils().getCachedFilterInfo();
        }
        return cachedResult;
    }

    void addListener(FaceDataCenter.FaceDataListener listener) {
        // Starts a request only for the first waiter while nothing is cached; the loading flag in
        // startLoading also blocks a second request while one runs.
        if (listeners.isEmpty() && cachedResult == null) {
            startLoading();
        }
        synchronized (instance) {
            listeners.add(new WeakReference<>(listener));
        }
    }

    void removeListener(FaceDataCenter.FaceDataListener listener) {
        synchronized (instance) {
            if (listeners == null) {
                return;
            }
            Iterator<WeakReference<FaceDataCenter.FaceDataListener>> it = listeners.iterator();
            while (it.hasNext()) {
                FaceDataCenter.FaceDataListener temp = it.next().get();
                // Also drops entries whose referent has been cleared, so passing a null listener
                // only prunes those.
                if (temp == null || listener == temp) {
                    it.remove();
                }
            }
        }
    }

    public void attachView(SelectableItem view) {
        if (view != null) {
            this.view = new WeakReference<>(view);
            // The selected state mirrors whether a result is available now; the startLoading
            // callbacks update it later.
            if (loadResult() != null) {
                view.setSelected2(true);
            } else {
                view.setSelected2(false);
            }
        }
    }


    private volatile boolean loading;

    /**
     * The loading flag stays set until a callback arrives; both callbacks reset it, so a call
     * after an error starts a new request.
     */
    public synchronized void startLoading() {
        if (loading) {
            return;
        }
        loading = true;
        //资源没加载下来
        DeviceUtils faceData = new DeviceUtils();
        faceData.setListener(new FaceDataCenter.FaceDataListener() {
            @Override
            public void onLoaded(FilterInfo filterPack) {
                // Downloads start before listeners are notified, and listeners stay registered
                // after the notification.
                startDownloads(filterPack);
                synchronized (instance) {
                    for (WeakReference<FaceDataCenter.FaceDataListener> listener : listeners) {
                        FaceDataCenter.FaceDataListener temp = listener.get();
                        if (temp != null) {
                            temp.onLoaded(filterPack);
                        }
                    }
                }
                if (view != null) {
                    SelectableItem item = view.get();
                    if (item != null) {
                        item.setSelected2(true);
                    }
                }

                loading = false;
            }

            @Override
            public void onError(int errorCode) {
                synchronized (instance) {
                    for (WeakReference<FaceDataCenter.FaceDataListener> listener : listeners) {
                        FaceDataCenter.FaceDataListener temp = listener.get();
                        if (temp != null) {
                            temp.onError(errorCode);
                        }
                    }
                }

                if (view != null) {
                    SelectableItem item = view.get();
                    if (item != null) {
                        item.setSelected2(false);
                    }
                }
                loading = false;
            }
        });
        faceData.requestFilterInfo();
    }

    public void startDownloads(FilterInfo filterPack) {
        if (filterPack != null) {
            // Each call replaces the previous queue with a new one built from the pack's groups
            // and prefix; a null pack does nothing.
            downloadQueue = new DownloadQueue(filterPack.getGroups().toArray(new FilterGroup[filterPack.getGroups().size()]), filterPack.getPrefix());
            downloadQueue.download();
        }
    }

    public void reloadDownloads() {
        // Rebuilds the queue from the cached result; nothing happens when none is cached.
        FilterInfo pack = loadResult();
        startDownloads(pack);
    }
}
