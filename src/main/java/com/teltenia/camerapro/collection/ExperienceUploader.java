package com.teltenia.camerapro.collection;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.lemon.faceu.common.cloud.upload.UploadCallback;
import com.lemon.faceu.common.cloud.upload.UploadManager;
import com.lemon.faceu.common.compatibility.CompatibilityUtil;
import com.lemon.faceu.common.constants.CommonConstants;
import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.common.storage.UploadKeyUtil;
import com.lemon.faceu.common.token.TokenRequestThread;
import com.lemon.faceu.common.util.FileTracker;
import com.lemon.faceu.common.util.FileUtil;
import com.lemon.faceu.sdk.thread.ThreadUtil;
import com.lemon.faceu.sdk.utils.Logger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

/**
 * Saves a downscaled copy of a bitmap under the collection directory, requests an upload token on
 * its own thread, uploads the file, and deletes the local copy whatever the upload outcome.
 */
public class ExperienceUploader {
    private final static String TAG = ExperienceUploader.class.getSimpleName();

    /**
     * The checks short-circuit, so the random draw and the network lookup happen only when both
     * switches are on. The sampling draw is random on every call, so two calls can disagree.
     */
    public static boolean shouldCollect() {
        return isCollectionSwitchOn() && isUploadSwitchOn() && isInSampleRange() && isNetworkAllowed();
    }

    private static boolean isCollectionSwitchOn() {
        return AppContext.getInstance().getUserContext().getSettings().getInt(20154, 0) == 1;
    }

    private static boolean isUploadSwitchOn() {
        return AppContext.getInstance().getUserContext().getSettings().getInt(20148, 0) == 1;
    }

    private static boolean isInSampleRange() {
        boolean result = false;
        int rangeMin = AppContext.getInstance().getUserContext().getSettings().getInt(20149, 0);
        int rangeMax = AppContext.getInstance().getUserContext().getSettings().getInt(20152, 100);
        if (rangeMin >= 1) {
            // The draw falls in 1..rangeMax and passes when it is at most rangeMin. With rangeMin
            // 5 and rangeMax 100 about 5% of calls pass. rangeMin 0 never passes.
            int randomNum = Math.abs(new Random().nextInt() % rangeMax) + 1;
            Logger.d(TAG, "randomNum:" + randomNum);
            if (randomNum > 0 && randomNum <= rangeMin) {
                result = true;
            }

        }
        return result;
    }

    private static boolean isNetworkAllowed() {
        String allowedNetWork = AppContext.getInstance().getUserContext().getSettings()
                .getString(20150, "wifi");
        String currentNetworkType = CompatibilityUtil.getNetworkType();

        // With no reported network type, nothing is uploaded, even when "all" is allowed.
        if (TextUtils.isEmpty(currentNetworkType)) {
            return false;
        }

        // "all" is matched after trimming, but a specific type must equal the current type
        // exactly.
        if (TextUtils.equals("all", allowedNetWork.trim())
                || TextUtils.equals(allowedNetWork, currentNetworkType)) {
            return true;
        }

        return false;
    }

    /**
     * Does file IO on the calling thread. A null bitmap or a failed save ends here with no upload.
     */
    public static void saveAndUpload(final Bitmap bitmap) {
        if (bitmap != null) {
            File scaledFile = saveScaledBitmap(bitmap);
            FileTracker.track(scaledFile);
            if (scaledFile != null) {
                final String filePath = scaledFile.getAbsolutePath();
                requestTokenAndUpload(filePath);
            }
        }
    }

    private static class UploadInfo {
        private String token;
        private String bucketName;
        private String uploadUrl;
        private String filePath;
    }

    /**
     * If the token request fails, the saved file is not deleted.
     */
    private static void requestTokenAndUpload(final String filePath) {
        TokenRequestThread thread = new TokenRequestThread(
                UploadKeyUtil.buildFileKey("userexpirence", "jpg"),
                new TokenRequestThread.Callback() {
                    @Override
                    public void onResult(boolean result, String token, String uploadUrl, String bucketName) {
                        if (result) {
                            UploadInfo info = new UploadInfo();
                            info.filePath = filePath;
                            info.token = token;
                            info.bucketName = bucketName;
                            info.uploadUrl = uploadUrl;
                            uploadInfo(info);
                        } else {
                            Logger.w(TAG, "failed to get token");
                        }
                    }
                }
        );
        thread.start();
    }

    private static void uploadInfo(final UploadInfo info) {
        UploadManager innerUploader = UploadManager.getInstance();
        // Success, an expired token and failure all delete the local file, so a failed upload is
        // not retried from this class.
        innerUploader.upload(0, info.filePath, info.token, info.uploadUrl, null,
                new UploadCallback() {
                    @Override
                    public void onSuccess(String watermarkUrl) {
                        Logger.d(TAG, "upload collection info success to QiNiu " + watermarkUrl);
                        FileUtil.deleteFile(info.filePath);
                    }

                    @Override
                    public void onTokenExpired(String watermarkUrl) {
                        Logger.w(TAG, "upload collection info failure because TokenOverdue " + watermarkUrl);
                        FileUtil.deleteFile(info.filePath);
                    }

                    @Override
                    public void onFailure(String watermarkUrl) {
                        Logger.w(TAG, "upload collection info failure because unknow errer " + watermarkUrl);
                        FileUtil.deleteFile(info.filePath);
                    }
                }, null);
    }

    private static File saveScaledBitmap(Bitmap bitmap) {
        File tempFile = null;
        try {
            File dir = new File(CommonConstants.COLLECTION_DIR);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            // halve both sides until one of them drops below 1024
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Both sides are halved together, which keeps the aspect ratio apart from integer
            // truncation. For example, 4000x3000 becomes 2000x1500, then 1000x750, and stops
            // because 750 is below 1024.
            while (width >= 1024 && height >= 1024) {
                width >>= 1;
                height >>= 1;
            }

            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            tempFile = new File(CommonConstants.COLLECTION_DIR + "/" + System.currentTimeMillis() + ".jpg");
            BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(tempFile));
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 95, os);
            os.flush();
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
            tempFile = null;
        }

        return tempFile;
    }

    /**
     * Moves the save and upload off the caller's thread. It does not consult shouldCollect.
     */
    public static void collectAsync(final Bitmap bitmap) {
        ThreadUtil.runOnThread(new Runnable() {
            @Override
            public void run() {
                ExperienceUploader.saveAndUpload(bitmap);
            }
        }, "collection thread");
    }
}
