// Stand-in for the cloud store SDK's uploader: posts the file to the upload address (the app's
// server here) and reports the stored file's URL.
package com.lemon.faceu.common.cloud.upload;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class UploadManager {
    private static final UploadManager instance = new UploadManager();

    private final Map<Long, byte[]> tasks = new HashMap<>();
    private long nextTaskId = 1;

    public static UploadManager getInstance() {
        return instance;
    }

    /** Queues an upload task's description; the id takes it back. */
    public synchronized long addTask(int type, byte[] data, int flags) {
        tasks.put(nextTaskId, data);
        return nextTaskId++;
    }

    public synchronized byte[] takeTask(long taskId) {
        return tasks.remove(taskId);
    }

    public void upload(int type, String filePath, String token, String uploadUrl, Object extra,
                       UploadCallback callback, Object progress) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(uploadUrl).openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Authorization", token);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(Files.readAllBytes(Paths.get(filePath)));
            }
            if (connection.getResponseCode() == 401) {
                callback.onTokenExpired(uploadUrl);
                return;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    body.write(buffer, 0, read);
                }
            }
            JSONObject data = new JSONObject(body.toString("UTF-8")).getJSONObject("data");
            callback.onSuccess(data.getString("url"));
        } catch (Exception e) {
            callback.onFailure(uploadUrl);
        }
    }
}
