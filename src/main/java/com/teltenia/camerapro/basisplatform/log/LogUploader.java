package com.teltenia.camerapro.basisplatform.log;

import com.lemon.faceu.common.cloud.upload.UploadCallback;
import com.lemon.faceu.common.cloud.upload.UploadManager;
import com.lemon.faceu.common.constants.CommonConstants;
import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.common.token.TokenRequestThread;
import com.lemon.faceu.common.util.FileUtil;
import com.lemon.faceu.sdk.thread.ThreadUtil;
import com.lemon.faceu.sdk.utils.Logger;

import org.msgpack.MessagePack;
import org.msgpack.annotation.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Sends the app's log files to the cloud store for a feedback: the queued task's record names the
 * file key and token; the log folder is packed into one zip under that key.
 */
public class LogUploader {
    static final String TAG = "LogUploader";

    @Message
    public static class LogRecord {
        public long timestamp;
        public String fileKey;
        public String token;
        public String network;
        public String day;
        public String flag;
    }

    /**
     * Works on its own thread; an unknown task or an empty log folder uploads nothing.
     */
    public void upload(final long taskId) {
        ThreadUtil.runOnThread(new Runnable() {
            @Override
            public void run() {
                uploadNow(taskId);
            }
        }, "LogUploader");
    }

    void uploadNow(long taskId) {
        UploadManager manager = AppContext.getInstance().getAccount().getUploadManager();
        byte[] data = manager.takeTask(taskId);
        if (data == null) {
            return;
        }
        final LogRecord record;
        final File zip;
        try {
            record = new MessagePack().read(data, LogRecord.class);
            zip = packLogs(record.fileKey);
        } catch (IOException e) {
            Logger.e(TAG, "cannot pack the logs: %s", e.getMessage());
            return;
        }
        if (zip == null) {
            return;
        }
        new TokenRequestThread(record.fileKey, new TokenRequestThread.Callback() {
            @Override
            public void onResult(boolean result, String token, String uploadUrl, String bucketName) {
                if (!result) {
                    FileUtil.deleteFile(zip.getPath());
                    return;
                }
                String useToken = record.token == null || record.token.isEmpty() ? token : record.token;
                UploadManager.getInstance().upload(1, zip.getPath(), useToken, uploadUrl, null, new UploadCallback() {
                    @Override
                    public void onSuccess(String url) {
                        Logger.i(TAG, "logs of %s uploaded to %s", record.day, url);
                        FileUtil.deleteFile(zip.getPath());
                    }

                    @Override
                    public void onTokenExpired(String url) {
                        Logger.w(TAG, "log upload token expired");
                        FileUtil.deleteFile(zip.getPath());
                    }

                    @Override
                    public void onFailure(String url) {
                        Logger.w(TAG, "log upload failed");
                        FileUtil.deleteFile(zip.getPath());
                    }
                }, null);
            }
        }).run();
    }

    /**
     * The files of the log folder in one zip in the temp folder; null when there are none.
     */
    static File packLogs(String fileKey) throws IOException {
        File[] logs = new File(CommonConstants.LOG_DIR).listFiles();
        if (logs == null || logs.length == 0) {
            return null;
        }
        File dir = new File(FileUtil.getTempDir());
        dir.mkdirs();
        File zip = new File(dir, (fileKey == null || fileKey.isEmpty() ? "log" : new File(fileKey).getName()) + ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            byte[] buffer = new byte[8192];
            for (File log : logs) {
                if (!log.isFile()) {
                    continue;
                }
                out.putNextEntry(new ZipEntry(log.getName()));
                try (InputStream in = new FileInputStream(log)) {
                    int read;
                    while ((read = in.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                    }
                }
                out.closeEntry();
            }
        }
        return zip;
    }
}
