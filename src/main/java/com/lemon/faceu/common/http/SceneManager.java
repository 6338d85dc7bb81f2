package com.lemon.faceu.common.http;

import android.os.Handler;
import android.os.Looper;

import com.lemon.faceu.sdk.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends scenes one after another on a worker thread and calls back on the main thread.
 */
public class SceneManager {
    static final int TIMEOUT_MS = 15000;

    final ExecutorService worker = Executors.newSingleThreadExecutor();
    final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void execute(final HttpScene scene, final HttpScene.Callback callback) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject response = null;
                boolean success = false;
                try {
                    response = post(scene);
                    success = response.optInt("ret", 0) == 0;
                } catch (IOException | JSONException e) {
                    Logger.e("SceneManager", "%s failed: %s", scene.getUrl(), e.toString());
                }
                final JSONObject answer = response;
                final boolean ok = success;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            callback.onSceneSuccess(scene, answer);
                        } else {
                            callback.onSceneFailed(scene, answer);
                        }
                    }
                });
            }
        });
    }

    static JSONObject post(HttpScene scene) throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL(scene.getUrl()).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            if (scene.headers != null) {
                for (Map.Entry<String, String> header : scene.headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(scene.body.toString().getBytes(StandardCharsets.UTF_8));
            }
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    bytes.write(buffer, 0, read);
                }
            }
            return new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
        } finally {
            connection.disconnect();
        }
    }
}
