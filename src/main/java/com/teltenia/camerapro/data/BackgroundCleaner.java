/*
 * Housekeeping pass over app storage that runs only while external storage is mounted. It deletes
 * stale image files and their records, drops cached sticker files, prunes old logs at most once a
 * day, and wipes type-0 resource folders on the first recorded launch. It then empties the temp
 * directory and switches the ad manager on or off from a stored config flag. Log pruning keeps its
 * last-run time in persistent config, while image cleanup keeps it in a static field that lasts
 * only as long as the process.
 */
package com.teltenia.camerapro.data;

import android.os.Environment;

import com.lemon.faceu.common.constants.CommonConstants;
import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.common.model.ResourceInfo;
import com.lemon.faceu.common.model.StickerItem;
import com.lemon.faceu.common.storage.ImageRecord;
import com.lemon.faceu.common.storage.MessageUtils;
import com.lemon.faceu.common.util.DisplayUtil;
import com.lemon.faceu.common.util.FileUtil;
import com.lemon.faceu.sdk.utils.DateUtils;
import com.lemon.faceu.sdk.utils.FileUtils;
import com.lemon.faceu.sdk.utils.Logger;
import com.teltenia.camerapro.advertisement.AdManager;

import java.io.File;
import java.util.Date;
import java.util.List;

public class BackgroundCleaner {
    /**
     * Shared by all instances and starting at 0, so the first deleteStaleImages call in each
     * process always passes the one-day check.
     */
    static long mLastImageCleanTimes = 0;

    public void start() {

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteStaleImages();

            // clear unused cached resources
            clearCachedFiles();

            // Config key 20020 holds the last log-prune time; the new time is saved before
            // pruning, so the next prune waits a full 86400000 ms (24 hours) even if deletion
            // fails.
            long time = AppContext.getServices().getStorage().getConfig().getLong(20020, 0L);
            if (System.currentTimeMillis() - time > 86400000L) {
                AppContext.getServices().getStorage().getConfig().setLong(20020, System.currentTimeMillis());

                deleteOldLogs();
            }

            // Settings key 13 stays 0 until the block below sets it to 1 and flushes it, so
            // resource cleanup runs once for the stored settings.
            int first_launch = AppContext.getServices().getSettings().getInt(13, 0);

            if (first_launch == 0) {
                Logger.d("BackgroundTask", "first launch clear!");
                clearOutdatedResources();
                AppContext.getServices().getSettings().setInt(13, 1);
                AppContext.getServices().getSettings().flush();
            }

            // clear the cached temp dir
            FileUtil.deleteDir(CommonConstants.TEMP_DIR);

            // Config key 20085 defaults to 0, so ads are disabled unless it is exactly 1.
            if (AppContext.getServices().getStorage().getConfig().getInt(20085, 0) == 1) {
                AdManager.getInstance().onConfigEnabled();
            } else {
                AdManager.getInstance().onConfigDisabled();
            }

            Logger.i("BackgroundTask", "delete story count: " + AppContext.getServices().getStorage().getStories().cleanUp());

        } else {
            Logger.i("BackgroundTask", "sdcard is not mount");
        }
    }

    void deleteOldLogs() {
        File logDir = new File(CommonConstants.LOG_DIR);
        File[] files = logDir.listFiles();
        if (files == null) {
            return;
        }

        for (File file : files) {
            String fileName = file.getName();
            // A file is checked only if it is Fu*.flog or any *.xlog; everything else is skipped.
            if (!fileName.startsWith("Fu") || !fileName.endsWith(".flog")) {
                if (!fileName.endsWith(".xlog")) {
                    continue;
                }
            }

            // Files whose name yields no date are left alone; any other file older than 432000000
            // ms (5 days) is deleted, e.g. a 6-day-old log at 518400000 ms.
            Date fileDate = DateUtils.parseDate("Fu", fileName);
            if (fileDate != null && System.currentTimeMillis() - fileDate.getTime()
                    > 432000000L) {
                Logger.d("BackgroundTask", "delete log file %s, result: %b", fileName, file.delete());
            }
        }
    }

    void deleteStaleImages() {
        long mNowTime = DisplayUtil.currentTimeMillis();
        Logger.d("BackgroundTask", "go background callback, delimg, mLastTime:%d, mNowTime:%d", mLastImageCleanTimes, mNowTime);
        if (mNowTime - mLastImageCleanTimes > 1000 * 60 * 60 * 24) {
            mLastImageCleanTimes = mNowTime;
            List<ImageRecord> imgList = AppContext.getServices().getStorage().getImages().getImageList();
            int count = 0;
            for (int i = 0; i < imgList.size(); ++i) {
                Logger.d("BackgroundTask", "delimg, imglocalid:%d, filepath:%s", imgList.get(i).getLocalId(), imgList.get(i).getFilePath());
                File file = new File(imgList.get(i).getFilePath());
                // For customer messages the file is removed but the record is kept; count tallies
                // only the other records whose file was deleted here.
                if (file.isFile() && file.delete()) {
                    if (MessageUtils.isCustomerMessage(imgList.get(i))) {
                        Logger.d("BackgroundTask", "img msg is customer msg ,have no use for delete");
                        continue;
                    }

                    AppContext.getServices().getStorage().getImages().deleteImage(imgList.get(i).getLocalId());
                    ++count;
                }

                // Also reaches records whose file was already missing, removing their entry unless
                // it is a customer message.
                if (!file.exists()) {
                    if (MessageUtils.isCustomerMessage(imgList.get(i))) {
                        Logger.d("BackgroundTask", "img msg is customer msg ,have no use for delete");
                        continue;
                    }

                    AppContext.getServices().getStorage().getImages().deleteImage(imgList.get(i).getLocalId());

                }
            }

            Logger.d("BackgroundTask", "delimg, finish, count:%d", count);
        }
    }

    void clearOutdatedResources() {
        for (ResourceInfo resource : AppContext.getServices().getResourceStore().getAll()) {
            if (resource.getType() == 0) {
                // Only the folder is removed, named id_version, e.g. id 12 with version 3 gives
                // RESOURCE_DIR/12_3; the resource entries stay in the store.
                FileUtil.deleteDir(CommonConstants.RESOURCE_DIR + "/" + resource.getId() + "_" + resource.getVersion());
            }
        }
    }

    void clearCachedFiles() {
        if (AppContext.getServices().getStickerStore() != null) {
            List <StickerItem> itemList = AppContext.getServices().getStickerStore().getItems();
            if (itemList.size() > 0) {
                // delete thumb and data
                for (StickerItem item : itemList) {
                    FileUtils.delete(item.getThumbPath());
                    FileUtils.delete(item.getDataPath());
                }

                // Every listed sticker is removed from the store after its files are deleted; an
                // empty list skips this call.
                AppContext.getServices().getStickerStore().remove(itemList);
            }
        }
    }

}
