/*
 * Downloads sticker details for a list of pack ids in batches of at most 20, with one HTTP request
 * per batch. Each reply fills the stickerIds of the matching pack, and every parsed sticker is
 * collected into one shared list. start sends the next batch and advances offset. That batch's
 * BatchListener parses the reply and then calls start again, so batches run one after another
 * rather than in parallel. When offset reaches the end of ids, the callback receives the caller's
 * groups, now updated in place, together with the collected stickers; a failed or malformed batch
 * ends the run with onError instead.
 */
package com.teltenia.camerapro.emoji;

import com.lemon.faceu.common.constants.UrlConstants;
import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.common.http.HttpScene;
import com.lemon.faceu.common.storage.EmojiInfo;
import com.lemon.faceu.sdk.utils.Logger;
import com.lemon.faceu.sdk.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmojiFetcher {
    int version;
    String tag;
    String extra;
    EmojiManager.EmojiGroup[] groups;
    List<Integer> ids;
    List<EmojiInfo> stickers;
    FetchCallback callback;
    /**
     * Index into ids of the first id not yet requested; only start moves it forward.
     */
    int offset = 0;

    public interface FetchCallback {
        void onFetched(int version, String tag, EmojiManager.EmojiGroup[] newGroups, List<EmojiInfo> stickerList, String extra);

        void onError();
    }

    public EmojiFetcher(int version, String tag, EmojiManager.EmojiGroup[] newGroups, List<Integer> ids,
                        String extra, FetchCallback callback) {
        this.version = version;
        this.tag = tag;
        this.groups = newGroups;
        this.ids = ids;
        this.extra = extra;
        this.callback = callback;
        this.stickers = new ArrayList<>();
    }

    // 每次最多请求20个表情包，全部完成后回调
    public void start() {
        // With an empty ids list the first call reports success at once, with no stickers and the
        // groups untouched.
        if (offset >= ids.size()) {
            callback.onFetched(version, tag, groups, stickers, extra);
        } else {
            // Example: 45 ids give batches of 20, 20 and 5 at offsets 0, 20 and 40; the fourth
            // call sees offset 45 and reports completion.
            int count = 20;
            if (ids.size() - offset <= 20) {
                count = ids.size() - offset;
            }

            JSONArray array = new JSONArray();
            for (int i = 0; i < count; i++) {
                // Ids are sent as strings under "second" in ids order, and the reply's arrays are
                // matched back to ids by that same position.
                array.put(String.valueOf(ids.get(offset + i)));
            }

            Map<String, Object> params = new HashMap<>();
            params.put("uid", AppContext.getInstance().getAccount().getUid());
            params.put("token", AppContext.getInstance().getAccount().getToken());
            params.put("second", array);
            HttpScene sceneGetEmojiGroup = new HttpScene(
                    UrlConstants.GET_EMOJI_GROUP_URL, params, null);
            // The listener keeps this batch's start and size itself, because offset moves on right
            // below, before the reply is handled.
            AppContext.getInstance().getSceneManager().execute(sceneGetEmojiGroup, new BatchListener(offset, count));
            offset = count + offset;
        }
    }

    /**
     * Handles the reply for one batch, identified by its start position in ids and its size.
     */
    class BatchListener implements HttpScene.Callback {

        int startIndex;
        int count;

        public BatchListener(int startIndex, int count) {
            this.startIndex = startIndex;
            this.count = count;

        }

        @Override
        public void onSceneSuccess(HttpScene request, JSONObject response) {
            try {
                JSONArray groupArray = response.getJSONObject("data").getJSONArray("stickers");

                // The reply must hold one array per requested id; otherwise positions can't be
                // matched, and the whole fetch fails through onSceneFailed.
                if (groupArray.length() != count) {
                    Logger.e("HttpSceneGetEmojiGroupInfo", "groupArrLen: %d, count: %d", groupArray.length(), count);
                    onSceneFailed(request, null);
                    return;
                }
                // Rebuilt for each batch, this maps every pack id across all groups to its pack
                // object, so replies update those same objects in place; a repeated id keeps the
                // last pack seen.
                Map<Integer, EmojiManager.EmojiPack> idMap = new HashMap<>();
                for (int i=0; i < groups.length; i++) {
                    for (int j=0; j < groups[i].packs.length; j++) {
                        idMap.put(groups[i].packs[j].id, groups[i].packs[j]);
                    }
                }

                for (int i = 0; i < count; i++) {
                    JSONArray array = groupArray.getJSONArray(i);
                    int groupId = ids.get(i+startIndex);
                    EmojiManager.EmojiPack pack = idMap.get(groupId);
                    // A reply for an id that is not present in groups is logged and skipped, and
                    // its stickers are not collected.
                    if (pack == null) {
                        Logger.e("HttpSceneGetEmojiGroupInfo", "can't find groupId %d for update", groupId);
                        continue;
                    }

                    // The pack's sticker list is replaced outright, and each sticker id is
                    // narrowed from long to int to fit stickerIds.
                    pack.stickerIds = new int[array.length()];

                    for (int j = 0; j < array.length(); j++) {
                        JSONObject obj = array.getJSONObject(j);

                        EmojiInfo sticker = new EmojiInfo();
                        sticker.setId(StringUtils.parseLong(obj.getString("i")));
                        sticker.setBigImage(obj.getString("b"));
                        sticker.setSmallImage(obj.getString("s"));
                        sticker.setName(obj.getString("n"));

                        stickers.add(sticker);
                        pack.stickerIds[j] = (int) sticker.getId();
                    }
                }

                // Only after the batch is fully parsed does the next batch start; on the final
                // call this reports completion.
                start();
            } catch (JSONException e) {
                Logger.e("HttpSceneGetEmojiGroupInfo", "parse emoji group failed, " + e.getMessage());
                onSceneFailed(request, null);
            }
        }

        @Override
        public void onSceneFailed(HttpScene request, JSONObject response) {
            // A batch failure, including a parse error or length mismatch routed here, reports
            // onError and stops further batches; stickers parsed so far are not reported.
            callback.onError();
        }
    }

}
