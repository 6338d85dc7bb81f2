/*
 * Fetches the sticker (emoji) structure from the server and hands the parsed result to a
 * caller-supplied callback. start() posts the account uid, token and cached struct version through
 * the scene manager, registering this object so the reply arrives at onSceneSuccess or
 * onSceneFailed. On success the server version is compared with the cached one: if they are equal,
 * nothing is parsed; otherwise groups are built from "first" and filled with packs from the
 * parallel "second" array. Any parse error or length mismatch ends in onFailure.
 */
package com.teltenia.camerapro.emoji;

import com.lemon.faceu.common.constants.UrlConstants;
import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.common.http.HttpScene;
import com.lemon.faceu.sdk.utils.Logger;
import com.lemon.faceu.sdk.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StickerStructLoader implements HttpScene.Callback {
    /**
     * On the no-update path, onSuccess receives null for urlPrefix, emojiStruct and background, so
     * implementations must handle those nulls.
     */
    public interface StickerStructCallback {
        void onSuccess(int version, String urlPrefix, EmojiManager.EmojiGroup[] emojiStruct, String background);

        void onFailure();
    }

    /**
     * Used without a null check on every outcome, so it must be non-null.
     */
    StickerStructCallback callback;

    public StickerStructLoader(StickerStructCallback _callback) {
        callback = _callback;
    }

    public void start() {
        Map<String, Object> postData = new HashMap<>();
        postData.put("uid", AppContext.getInstance().getAccount().getUid());
        postData.put("token", AppContext.getInstance().getAccount().getToken());
        // setting 20021 holds the locally cached sticker struct version
        postData.put("stickervr", String.valueOf(AppContext.getInstance().getAccount().getSettings().getInt(20021, 0)));
        HttpScene request = new HttpScene(UrlConstants.URL_GET_EMOJI_STRUCT_INFO, postData, null);
        AppContext.getInstance().getSceneManager().execute(request, this);
    }

    @Override
    public void onSceneSuccess(HttpScene request, JSONObject json) {
        // The cached version is read again when the reply arrives, not reused from the request, so
        // a change in between affects this comparison.
        int localVer = AppContext.getInstance().getAccount().getSettings().getInt(20021, 0);

        try {
            JSONObject emojiJson = json.getJSONObject("data").getJSONObject("sticker");
            // A non-numeric "stickervr" becomes 0, which equals the default for an empty cache and
            // is reported as no update.
            int version = StringUtils.toInt(emojiJson.getString("stickervr"), 0);

            if (version == localVer) {
                Logger.i("HttpSceneGetEmojiStructInfo", "dont need update, newVer: %d, curVer: %d", version, localVer);
                callback.onSuccess(localVer, null, null, null);
            } else {

                String urlPrefix = emojiJson.getString("urlpre");
                // Only the first background entry is used; an empty array throws JSONException and
                // ends in failure.
                String background = emojiJson.getJSONArray("background").getString(0);
                JSONArray firArr = emojiJson.getJSONArray("first");
                Logger.d("HttpSceneGetEmojiStructInfo", "first array length: " + firArr.length());
                // Sized by "first"; index i here is paired with entry i of "second" below.
                EmojiManager.EmojiGroup[] emojiStruct = new EmojiManager.EmojiGroup[firArr.length()];

                for (int i = 0; i < firArr.length(); i++) {
                    JSONObject firObj = firArr.getJSONObject(i);
                    emojiStruct[i] = new EmojiManager.EmojiGroup();
                    emojiStruct[i].flavorId = StringUtils.parseInt(firObj.getString("i"));
                    emojiStruct[i].name = firObj.getString("n");
                    emojiStruct[i].cover = firObj.getString("p");
                }

                JSONArray secArr = emojiJson.getJSONArray("second");

                // For example, with 3 groups and 2 pack lists, onFailure is called and onSuccess
                // is never called.
                if (firArr.length() != secArr.length()) {
                    Logger.e("HttpSceneGetEmojiStructInfo", "firstLen: %d, secondLen: %d", firArr.length(), secArr.length());
                    onSceneFailed(request, null);
                } else {
                    for (int i = 0; i < secArr.length(); i++) {

                        JSONArray secArrPacks = secArr.getJSONArray(i);
                        emojiStruct[i].packs = new EmojiManager.EmojiPack[secArrPacks.length()];

                        for (int j = 0; j < secArrPacks.length(); j++) {
                            emojiStruct[i].packs[j] = new EmojiManager.EmojiPack();
                            emojiStruct[i].packs[j].id = StringUtils.parseInt(secArrPacks.getJSONObject(j).getString("i"));
                            emojiStruct[i].packs[j].version = StringUtils.parseInt(secArrPacks.getJSONObject(j).getString("v"));
                            emojiStruct[i].packs[j].name = secArrPacks.getJSONObject(j).getString("n");
                            emojiStruct[i].packs[j].cover = secArrPacks.getJSONObject(j).getString("p");
                        }
                    }
                    // Reached only after every group has its packs array filled.
                    callback.onSuccess(version, urlPrefix, emojiStruct, background);
                }
            }
        } catch (JSONException e) {
            Logger.e("HttpSceneGetEmojiStructInfo", "parse emoji struct info failed, " + e.getMessage());
            onSceneFailed(request, null);
        }
    }

    @Override
    public void onSceneFailed(HttpScene request, JSONObject json) {
        // Also called directly by the parse paths, with a null json.
        callback.onFailure();
    }
}
