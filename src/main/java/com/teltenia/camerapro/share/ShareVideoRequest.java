/*
 * Requests share information from the share URL with params fixed at construction, so each start
 * call sends the same request. A reply whose "data" lacks filename, qiniutoken or url is treated
 * as a failure, which logs and hands four nulls to the listener. On success the listener receives
 * filename as both its first and third arguments, plus the optional prefix.
 */
package com.teltenia.camerapro.share;

import com.lemon.faceu.common.constants.UrlConstants;
import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.common.http.HttpScene;
import com.lemon.faceu.sdk.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareVideoRequest implements HttpScene.Callback {
    public interface ShareVideoListener {
        void onShareInfo(String filename, String qiniuToken, String url, String shareUrlPrefix);
    }

    ShareVideoListener listener;
    JSONObject params;

    public ShareVideoRequest(JSONObject params, ShareVideoListener listener) {
        this.listener = listener;
        this.params = params;
    }

    public  void start() {
        HttpScene scene = new HttpScene(
                UrlConstants.SHARE_URL,
                params, null);
        AppContext.getInstance().getSceneManager().execute(scene, this);
    }

    @Override
    public void onSceneSuccess(HttpScene delegate, JSONObject dataObject) {
        try {
            JSONObject data = dataObject.getJSONObject("data");
            String filename = data.getString("filename");
            String qiniutoken = data.getString("qiniutoken");
            // the field must be present, its value is not used
            data.getString("url");
            // optString gives an empty string when shareurlpre is absent, so only this field may
            // be missing.
            String prefix = data.optString("shareurlpre");
            if (listener != null) {
                listener.onShareInfo(filename, qiniutoken, filename, prefix);
            }
        } catch (JSONException e) {
            onSceneFailed(delegate, null);
        }
    }

    @Override
    public void onSceneFailed(HttpScene delegate, JSONObject dataObject) {
        Logger.e("HttpSceneVideoShare", "onSceneFailed");
        if (listener != null) {
            listener.onShareInfo(null, null, null, null);
        }
    }
}
