package com.lemon.faceu.common.storage;

import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.common.model.ResourceInfo;
import com.lemon.faceu.common.model.StickerItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's records: the config store, the images it keeps, stories, downloaded resources and
 * cached stickers.
 */
public class Storage {
    final ImageStore images = new ImageStore();
    final StoryStore stories = new StoryStore();
    public final ResourceStore resources = new ResourceStore();
    public final StickerStore stickers = new StickerStore();

    public ConfigStorage getConfig() {
        return AppContext.getInstance().getPreferences();
    }

    public ConfigStorage getConfigs() {
        return getConfig();
    }

    public ConfigStorage getSettings() {
        return getConfig();
    }

    /**
     * The records of cached stickers, which clearing the cache drops.
     */
    public StickerStore getCacheRecords() {
        return stickers;
    }

    public ImageStore getImages() {
        return images;
    }

    public StoryStore getStories() {
        return stories;
    }

    public static class ImageStore {
        final List<ImageRecord> records = new ArrayList<>();

        public synchronized List<ImageRecord> getImageList() {
            return new ArrayList<>(records);
        }

        public synchronized void deleteImage(long localId) {
            for (int i = records.size() - 1; i >= 0; i--) {
                if (records.get(i).getLocalId() == localId) {
                    records.remove(i);
                }
            }
        }
    }

    public static class StoryStore {
        final List<Long> expiries = new ArrayList<>();

        /**
         * Drops the stories whose time is over and returns how many went.
         */
        public synchronized int cleanUp() {
            int count = 0;
            long now = System.currentTimeMillis();
            for (int i = expiries.size() - 1; i >= 0; i--) {
                if (expiries.get(i) < now) {
                    expiries.remove(i);
                    count++;
                }
            }
            return count;
        }
    }

    public static class ResourceStore {
        final List<ResourceInfo> resources = new ArrayList<>();

        public synchronized List<ResourceInfo> getAll() {
            return new ArrayList<>(resources);
        }
    }

    public static class StickerStore {
        final List<StickerItem> items = new ArrayList<>();

        public synchronized List<StickerItem> getItems() {
            return new ArrayList<>(items);
        }

        public synchronized void remove(List<StickerItem> removed) {
            items.removeAll(removed);
        }

        public synchronized void deleteAll() {
            items.clear();
        }
    }
}
