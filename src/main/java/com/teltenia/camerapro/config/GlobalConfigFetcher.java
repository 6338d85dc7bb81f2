/*
 * Builds a global-config request whose "cts" array lists the config types picked by bit flags and
 * sends it with the current account's uid and token. On a reply, it writes the appcfg values into
 * config storage and system prefs, updates the H5 survey and entrance list, and hands the upgrade
 * block to an optional callback. mType is shared state: requestGlobalConfig sets it and
 * onSceneSuccess reads it to decide whether to apply appcfg. A second request made before the
 * first reply arrives therefore changes how that first reply is handled. Every failure path ends
 * in onSceneFailed, which reports false with no data.
 */
package com.teltenia.camerapro.config;

import android.text.TextUtils;

import com.lemon.faceu.common.constants.UrlConstants;
import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.common.http.HttpScene;
import com.lemon.faceu.sdk.utils.Logger;
import com.teltenia.camerapro.loader.ConfigLoader;
import com.teltenia.camerapro.webjs.H5EntranceController;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Global配置的统一处理类
 */
public final class GlobalConfigFetcher implements HttpScene.Callback {

    /**
     * Bit mask of requested config types: bit 2 asks for appcfg, and either bit of 0x300 asks for
     * upgrade. For example, 0x102 requests both.
     */
    int mType = 0;

    public void requestGlobalConfig(int type) {
        mType = type;
        JSONObject requestJson = new JSONObject();
        try {
            JSONArray ctArray = new JSONArray();

            // appcfg
            if ((mType & 2) != 0) {
                JSONObject appcfg = new JSONObject();
                appcfg.put("ct", "appcfg");
                appcfg.put("cv", 0);

                ctArray.put(appcfg);
            }

            // upgrade
            if ((mType & 0x300) != 0) {
                JSONObject upgrade = new JSONObject();
                upgrade.put("ct", "upgrade");
                upgrade.put("cv", 0);

                ctArray.put(upgrade);
            }

            requestJson.put("cts", ctArray);

            // The uid and token keys are always sent: without an account both are empty strings,
            // and a null or empty value from the account is also sent as "".
            if (AppContext.getInstance().getAccount() == null) {
                requestJson.put("uid", "");
                requestJson.put("token", "");
            } else {
                String uid = AppContext.getInstance().getAccount().getUid();
                String token = AppContext.getInstance().getAccount().getToken();
                requestJson.put("uid", TextUtils.isEmpty(uid) ? "" : uid);
                requestJson.put("token", TextUtils.isEmpty(token) ? "" : token);
            }
        } catch (JSONException e) {
            // On a JSON error the request is still sent, carrying whatever fields were put before
            // the exception.
            Logger.e(TAG, "gen datas error %s", e.toString());
        }

        HttpScene httpScene = new HttpScene(UrlConstants.GLOBAL_CONFIG_URL, requestJson, null);
        // This object is registered as the callback, so the reply arrives in onSceneSuccess or
        // onSceneFailed.
        AppContext.getInstance().getSceneManager().execute(httpScene, this);
    }

    @Override
    public void onSceneSuccess(HttpScene httpScene, JSONObject response) {
        // The reply must hold a "data" object containing a "config_map" object; if either is
        // missing, the reply is handled as a failure.
        JSONObject dataJson = response.optJSONObject("data");
        if (null == dataJson) {
            Logger.e(TAG, "can't get data obj");
            onSceneFailed(httpScene, response);
            return;
        }

        Logger.d(TAG, dataJson.toString());

        Logger.i(TAG, "scene ret %s", dataJson.optString("ret", ""));

        JSONObject configs = dataJson.optJSONObject("config_map");
        if (null == configs) {
            Logger.e(TAG, "can't get config_map");
            onSceneFailed(httpScene, response);
            return;
        }


        // appcfg is applied only if this request asked for it. A missing "appcfg" entry or missing
        // "cd" block fails the whole reply before any value is written.
        if ((mType & 2) != 0) {
            JSONObject appCfg = configs.optJSONObject(cfgKey);
            if (null == appCfg) {
                Logger.e(TAG, "can't get appCfg");
                onSceneFailed(httpScene, response);
                return;
            }

            JSONObject cdJson = appCfg.optJSONObject("cd");
            if (null == cdJson) {
                Logger.e(TAG, "can't get appCfg cd");
                onSceneFailed(httpScene, response);
                return;
            }

            // optString gives "" for an absent key, so a reply without feedback_url clears the
            // stored value. ScoreGuideHelper reads key 21011 as the feedback page URL.
            String url = cdJson.optString("feedback_url");
            AppContext.getInstance().getConfigStorage().setString(21011, url);

            int hqTakePictureClose = cdJson.optInt("hq_takepicture_close_after_132", 0);
            AppContext.getInstance().getSysPrefs().setInt("sys.hqtakepicture.close", hqTakePictureClose);

            String pictureShareCfg = cdJson.optString("share_url", "");
            AppContext.getInstance().getConfigStorage().setString(10014, pictureShareCfg);

            int pictureYuvCfg = cdJson.optInt("picture_yuv_open", 0);
            AppContext.getInstance().getSysPrefs().setInt("sys.picture.yuv.OPEN", pictureYuvCfg);

            // Both handlers run before postDataReady so it receives the survey flag and the
            // entrance-change flag together.
            boolean isShowSurvey = handleSurvey(cdJson);

            boolean isH5ListChanged = handleH5Entrances(cdJson);

            H5EntranceController.getInstance().postDataReady(isShowSurvey, isH5ListChanged);

            int highModel = 0;
            // Only the exact string "true" sets 1; an absent key falls back to "false" and stores
            // 0.
            String modelStr = cdJson.optString("android_beauty_flag", "false");
            if (modelStr.equals("true")) {
                highModel = 1;
            }
            AppContext.getInstance().getSysPrefs().setInt("sys_is_high_model", highModel);
        }

        // Flushed whether or not appcfg was applied.
        AppContext.getInstance().getConfigStorage().flush();
        if (callback != null) {
            // The upgrade "cd" block is passed whenever the reply has it, even if upgrade was not
            // requested; the callback gets null otherwise.
            JSONObject upgrade = configs.optJSONObject("upgrade");
            callback.onResult(true, upgrade == null ? null : upgrade.optJSONObject("cd"));
        }
    }

    @Override
    public void onSceneFailed(HttpScene httpScene, JSONObject errResponse) {
        Logger.e(TAG, "onSceneFailed");
        if (callback != null) {
            callback.onResult(false, null);
        }
    }

    private static final String TAG = "HttpSceneGlobalconfig";
    private static final String cfgKey = "appcfg";

    /**
     * Optional; it must be set before the reply arrives to receive the result.
     */
    private ConfigLoader.ResultCallback callback;

    public void setCallback(ConfigLoader.ResultCallback cb) {
        callback = cb;
    }

    /**
     * @return need open h5
     */
    private boolean handleSurvey(JSONObject cdJson) {
        // Opens the survey only once. Three things must hold: no survey URL is stored yet,
        // registration was within 86400000 ms (one day), and the reply has a non-empty link. For
        // example, a user registered 3 hours ago with a link present gets link and icon saved and
        // the controller updated, and true is returned. Later calls find the stored URL and return
        // false.
        boolean isNeedOpen = false;

        long registerTime = AppContext.getInstance().getRegisterTime();
        // A registerTime of 0 counts as not recent; abs makes a time up to a day ahead count as
        // recent too.
        boolean isRecentRg = (registerTime != 0 && Math.abs(System.currentTimeMillis() - registerTime) <= 86400000L);;

        if (TextUtils.isEmpty(AppContext.getInstance().getSysPrefs().getString("sys_h5_survey_url_string", ""))) {
            if (isRecentRg) {
                String iconUrl = cdJson.optString("new_user_survey_image_url");
                String linkUrl = cdJson.optString("new_user_survey_link_url");
                if (!TextUtils.isEmpty(linkUrl)) {
                    isNeedOpen = true;

                    AppContext.getInstance().getSysPrefs().setString("sys_h5_survey_url_string", linkUrl);
                    AppContext.getInstance().getSysPrefs().setString("sys_h5_survey_icon_string", iconUrl);

                    H5EntranceController.getInstance().updateSurvey(iconUrl, linkUrl);
                }
            }
        }

        return isNeedOpen;
    }

    private boolean handleH5Entrances(JSONObject cdJson) {
        boolean result = false;

        // The serialized array is compared with the stored string. Only a changed list is stored
        // and pushed to the controller and returns true. A missing array returns false and keeps
        // the old value.
        JSONArray array = cdJson.optJSONArray("h5_jump_list_android");
        if (array != null && !array.toString().equals(AppContext.getInstance().getSysPrefs().getString("sys_h5_entrance_json_array_string", ""))) {
            AppContext.getInstance().getSysPrefs().setString("sys_h5_entrance_json_array_string", array.toString());

            H5EntranceController.getInstance().resetData(array);

            result = true;
        }

        return result;
    }
}
