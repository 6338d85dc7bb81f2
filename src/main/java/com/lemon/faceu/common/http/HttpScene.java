package com.lemon.faceu.common.http;

import com.lemon.faceu.common.core.AppContext;

import org.json.JSONObject;

import java.util.Map;

/**
 * One request to the app's server: a JSON body posted to a path (or a full URL) with optional
 * headers. The answer is JSON; ret 0 (or none) is success.
 */
public class HttpScene {
    /**
     * The system property that holds the server's address; the config store's "server_url" is the
     * setting when it is absent.
     */
    public static final String SERVER_PROPERTY = "camerapro.server";
    static final String DEFAULT_SERVER = "https://api.camerapro.example";

    public interface Callback {
        void onSceneSuccess(HttpScene scene, JSONObject response);

        void onSceneFailed(HttpScene scene, JSONObject response);
    }

    final String url;
    final JSONObject body;
    final Map<String, String> headers;

    public HttpScene(String url, JSONObject body, Map<String, String> headers) {
        this.url = url;
        this.body = body == null ? new JSONObject() : body;
        this.headers = headers;
    }

    public HttpScene(String url, Map<String, ?> params, Map<String, String> headers) {
        this(url, params == null ? null : new JSONObject(params), headers);
    }

    public String getUrl() {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        return getServerUrl() + url;
    }

    public static String getServerUrl() {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            server = AppContext.getInstance().getPreferences().getString("server_url", DEFAULT_SERVER);
        }
        return server;
    }
}
