/*
 * Uploads the app's log when a web page asks for it. setParams takes logfile_key and a token from
 * the JSON parameters. execute builds a LogUploader.LogRecord stamped with the current time and
 * day, serializes it with MessagePack, registers it with the account's upload manager and starts
 * LogUploader on the returned task id. isSameTask always answers false, cancel does nothing, and
 * the callback is never called.
 */
package com.teltenia.camerapro.webjs.task;

import android.app.Activity;
import android.text.TextUtils;

import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.sdk.utils.Logger;
import com.teltenia.camerapro.basisplatform.log.LogUploader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.msgpack.MessagePack;

public class FeedbackLogTask extends JsTask {

    private String logFileKey;
    private String qiniuToken;

    public FeedbackLogTask(Activity activity, Callback callback) {
        super(activity, callback);
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public boolean isSameTask(JsTask task) {
        return false;
    }

    /**
     * optString yields an empty string for a missing key; on malformed JSON both fields keep their
     * previous values.
     */
    @Override
    public void setParams(String params) {
        try {
            JSONObject paramObj = new JSONObject(params);
            logFileKey = paramObj.optString("logfile_key");
            qiniuToken = paramObj.optString("qiniu_token");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void execute() {
        // Runs when either value is non-empty; when both are empty or unset, nothing is uploaded.
        if (!TextUtils.isEmpty(logFileKey) || !TextUtils.isEmpty(qiniuToken)) {
            uploadLog(logFileKey, qiniuToken);
        }
    }

    @Override
    public void cancel() {

    }

    /**
     * 上传日志文件
     */
    private void uploadLog(String filePaths, String qiniuToken) {
        LogUploader.LogRecord logRecord = new LogUploader.LogRecord();
        logRecord.timestamp = System.currentTimeMillis();
        logRecord.fileKey = filePaths;
        logRecord.token = qiniuToken;
        logRecord.network = "wifi";
        // The day stamp has eight digits, year then month then day, taken from the device clock.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        Date date = new Date();
        String day = sdf.format(date);
        Logger.d("FeedBackUploadLog", "start day = %s", day);
        logRecord.day = day;
        logRecord.flag = "1";

        MessagePack messagePack = new MessagePack();
        long taskId;
        // A failure in serializing or in adding the upload task is logged and ends the method
        // before LogUploader starts, so taskId is never used unset.
        try {
            byte[] temp = messagePack.write(logRecord);
            taskId = AppContext.getInstance().getAccount().getUploadManager().addTask(1, temp, 0);
        } catch (Exception e) {
            Logger.e("FeedBackUploadLog", "convert message to byte array failed, " + e.getMessage());
            return;
        }
        new LogUploader().upload(taskId);
    }
}
