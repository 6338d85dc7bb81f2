/*
 * Keeps the user's emoji group and pack structure in memory, persists it as a MessagePack file in
 * the user's directory, and refreshes it from the server. requestUpdate starts StickerStructLoader
 * when no data exists or at most once a day. SyncCallback compares the server version with the one
 * stored under config key 20021. It reuses the sticker lists of packs whose version is unchanged
 * and hands the rest to EmojiFetcher. SaveCallback stores the fetched stickers in the account's
 * emoji storage, writes the file, records the version and update time, and swaps in the new data.
 * Sticker details are read from emoji storage, not from the file.
 */
package com.teltenia.camerapro.emoji;

import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.common.util.FileUtil;
import com.lemon.faceu.common.storage.EmojiInfo;
import com.lemon.faceu.sdk.utils.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.msgpack.MessagePack;
import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

public class EmojiManager {
    @Message
    public static class EmojiData {
        @Index(0)
        public String extra;
        @Index(1)
        public String tag;
        @Index(2)
        EmojiGroup[] groups;
    }

    @Message
    public static class EmojiGroup {
        @Index(0)
        public int flavorId;
        @Index(1)
        public EmojiPack[] packs;
        @Index(2)
        public String cover;
        @Index(3)
        public String name;
    }

    /**
     * A pack lists only sticker ids, and its version decides whether a refresh can keep the old
     * stickerIds.
     */
    @Message
    public static class EmojiPack {
        @Index(0)
        public String cover;
        @Index(1)
        public int[] stickerIds;
        @Index(2)
        public int id;
        @Index(3)
        public String name;
        @Index(4)
        public int version;
    }

    public interface EmojiCallback {
        void onUpdated(boolean success);

        void onError();
    }

    EmojiData data;
    String filePath;
    boolean forceUpdate = false;

    /**
     * Static, so while one refresh runs, requestUpdate on any instance does nothing; the callbacks
     * below clear it when a refresh finishes or fails.
     */
    static boolean updating = false;

    EmojiCallback callback;

    public EmojiManager(EmojiCallback callback) {
        if (callback == null) {
            throw new RuntimeException("callback can't been null");
        }
        this.callback = callback;

        filePath = FileUtil.getUserDir(AppContext.getInstance().getContext(),
                AppContext.getInstance().getAccount().getUid()) + "/emoji.dat";

        // Falls back to empty data when no saved version exists or the file can't be read.
        // Resetting key 20021 to 0 makes the next sync treat any nonzero server version as new,
        // and the empty groups make requestUpdate run regardless of time.
        try {
            data = loadFromFile();
            Logger.i("EmojiManager", "read emoji manager succeed from file");
        } catch (Exception e) {
            Logger.e("EmojiManager", "deserialize emoji info failed, " + e.getMessage());
            AppContext.getInstance().getAccount().getConfig().setInt(20021, 0);
            data = new EmojiData();
            data.tag = "";
            data.groups = new EmojiGroup[0];
        }
    }

    public EmojiGroup[] getGroups() {
        return data.groups;
    }

    /**
     * Returns the packs of the first group with the given flavorId, or an empty array if none
     * matches.
     */
    public EmojiPack[] getPacksByFlavor(int flavorId) {
        for (int i = 0; i < data.groups.length; i++) {
            if (data.groups[i].flavorId == flavorId) {
                return data.groups[i].packs;
            }
        }
        Logger.e("EmojiManager", "invalid flavor id: " + flavorId);
        return new EmojiPack[0];
    }

    /**
     * Each slot holds what emoji storage returns for the id at the same position in the pack.
     */
    public EmojiInfo[] getStickers(EmojiPack pack) {
        int[] stickerIds = pack.stickerIds;
        EmojiInfo[] group = new EmojiInfo[stickerIds.length];
        for (int i = 0; i < stickerIds.length; i++) {
            group[i] = getSticker(stickerIds[i]);
        }
        return group;
    }

    public String getTag() {
        return data.tag;
    }

    public String getExtra() {
        return data.extra;
    }

    public void requestUpdate() {
        if (!updating) {
            // Key 20022 holds the time, in milliseconds, of the last finished or failed refresh.
            long lastUpdate = AppContext.getInstance().getAccount().getConfig().getLong(20022, 0);
            boolean hasData = getGroups().length > 0;
            int day = 86400000;
            // Refresh when there are no groups, when a full day (86400000 ms) has passed since the
            // stored time, or when forceUpdate is set.
            if (!hasData || System.currentTimeMillis() - lastUpdate >= day || forceUpdate) {
                updating = true;
                new StickerStructLoader(new SyncCallback()).start();
                forceUpdate = false;
            }
        }
    }

    public EmojiInfo getSticker(int id) {
        return AppContext.getInstance().getAccount().getEmojiStorage().getEmoji(id);
    }

    public EmojiData loadFromFile() throws IOException {
        // This class-level lock serializes file reads and writes across all instances, matching
        // saveData.
        synchronized (EmojiManager.class) {
            // A stored version of 0 or less means nothing was saved for this account, so the file
            // is not opened.
            int curVer = AppContext.getInstance().getAccount().getConfig().getInt(20021, 0);
            Logger.d("EmojiManager", "curVer: " + curVer);
            if (curVer <= 0) {
                throw new IOException("no emoji data");
            }
            BufferedInputStream is = new BufferedInputStream(new FileInputStream(filePath));
            try {
                return new MessagePack().read(is, EmojiData.class);
            } finally {
                is.close();
            }
        }
    }

    void saveData(EmojiData data) throws IOException {
        synchronized (EmojiManager.class) {
            // The file is overwritten in place; the version key is updated only after this write
            // returns without error.
            BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(filePath));
            try {
                new MessagePack().createPacker(os).write(data);
            } finally {
                os.close();
            }
            Logger.i("EmojiManager", "write emoji data");
        }
    }

    class SyncCallback implements StickerStructLoader.StickerStructCallback {

        @Override
        public void onSuccess(int version, String tag, EmojiGroup[] groups, String extra) {
            // If the server version equals the saved one, nothing is fetched: only the update time
            // is renewed, and onUpdated(false) reports no change.
            if (AppContext.getInstance().getAccount().getConfig().getInt(20021, 0) == version) {
                updating = false;
                AppContext.getInstance().getAccount().getConfig().setLong(20022, System.currentTimeMillis());
                callback.onUpdated(false);
            } else {
                // Maps each current pack id to its pack, so that new packs can be matched to old
                // ones by id.
                Map<Integer, EmojiPack> map = new HashMap<>();
                for (int j = 0; j < EmojiManager.this.data.groups.length; j++) {
                    for (int i = 0; i < EmojiManager.this.data.groups[j].packs.length; i++) {
                        map.put(EmojiManager.this.data.groups[j].packs[i].id, EmojiManager.this.data.groups[j].packs[i]);
                    }
                }

                // 版本未变的表情包沿用本地数据，其余的重新拉取
                List<Integer> ids = new ArrayList<>();
                for (int j = 0; j < groups.length; j++) {
                    for (int i = 0; i < groups[j].packs.length; i++) {
                        EmojiPack oldPack = map.get(groups[j].packs[i].id);
                        if (oldPack != null && oldPack.version == groups[j].packs[i].version) {
                            groups[j].packs[i].stickerIds = oldPack.stickerIds;
                        } else {
                            // Example: old pack 7 at version 3 and new pack 7 at version 3 keep
                            // the old stickerIds, but at version 4, or for a pack id not seen
                            // before, the pack is queued for fetching.
                            ids.add(groups[j].packs[i].id);
                        }
                    }
                }
                // The new groups are passed on and filled in place, and version, tag and extra
                // travel with them to SaveCallback.
                new EmojiFetcher(version, tag, groups, ids, extra, new SaveCallback()).start();
            }
        }

        @Override
        public void onFailure() {
            updating = false;
            // Stores now minus one day plus one hour, so the daily check in requestUpdate lets a
            // retry through one hour after the failure instead of a full day later.
            AppContext.getInstance().getAccount().getConfig().setLong(20022, System.currentTimeMillis() - 86400000L + 3600000L);
            callback.onError();
        }
    }

    class SaveCallback implements EmojiFetcher.FetchCallback {
        @Override
        public void onFetched(int version, String tag, EmojiGroup[] groups, List<EmojiInfo> stickerList, String extra) {
            EmojiData data = new EmojiData();
            data.tag = tag;
            data.groups = groups;
            data.extra = extra;
            // Stickers are inserted before the file is written, and an insert failure ends as
            // onError with the old data kept. When no pack needed fetching the list is empty, so
            // insertion is skipped.
            if ((stickerList.size() > 0) && !AppContext.getInstance().getAccount().getEmojiStorage().insertEmojis(stickerList)) {
                Logger.e("EmojiManager", "insert emoji failed");
                onError();
            } else {
                try {
                    saveData(data);
                    // Because the version is recorded after the write, a failed write leaves the
                    // previous version in place.
                    AppContext.getInstance().getAccount().getConfig().setInt(20021, version);
                    AppContext.getInstance().getAccount().getConfig().setLong(20022, System.currentTimeMillis());
                    // The new data replaces the in-memory copy only after both the storage insert
                    // and the file write succeeded.
                    EmojiManager.this.data = data;

                    callback.onUpdated(true);
                    updating = false;
                    Logger.d("EmojiManager", "write emoji struct to file, curVer: " + version);
                } catch (Exception e) {
                    Logger.e("EmojiManager", "serialize to file failed, " + e.getMessage());
                    onError();
                }
            }
        }

        @Override
        public void onError() {
            updating = false;
            // Same one-hour retry delay as a failed structure load.
            AppContext.getInstance().getAccount().getConfig().setLong(20022, System.currentTimeMillis() - 86400000L + 3600000L);
            callback.onError();
        }
    }
}
