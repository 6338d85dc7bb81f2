/*
 * Posts the given params to the share URL through the app's scene manager and reports the reply to
 * UploadListener. On success the "data" object's filename, qiniutoken and url go to the listener.
 * A missing object or field throws JSONException, which is routed to onSceneFailed. The listener
 * thus gets either three strings or three nulls, once per reply.
 */
package com.teltenia.camerapro.share;

import com.lemon.faceu.common.constants.UrlConstants;
import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.common.http.HttpScene;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareUploadRequest implements HttpScene.Callback {

    public interface UploadListener {
        void onUploadResult(String filename, String qiniuToken, String url);
    }

    UploadListener listener;

    public ShareUploadRequest(UploadListener listener) {
        this.listener = listener;
    }

    public  void start(JSONObject params) {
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
            String url = data.getString("url");
            if (listener != null) {
                listener.onUploadResult(filename, qiniutoken, url);
            }
        } catch (JSONException e) {
            onSceneFailed(delegate, null);
        }
    }

    @Override
    public void onSceneFailed(HttpScene delegate, JSONObject dataObject) {
        // With a null listener the result is dropped.
        if (listener != null) {
            listener.onUploadResult(null, null, null);
        }
    }
}
