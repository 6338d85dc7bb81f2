/*
 * Prepares a picture from a web page for sharing. execute hands the page's fileName, pageUrl and
 * topic to a ShareItemsLayout in a Bundle, shows that layout on a WebJSActivity, and then makes
 * sure a JPEG copy exists under CommonConstants.SHARE_DIR, named by the cache key of fileName. A
 * ready copy reaches the layout through setImagePath; a failed save passes null and leaves a
 * message the layout fetches through getDataMissingTips. The layout calls back through
 * shareEventListener, and the saving flag, shared with the Glide target and ShareSaveTask, keeps
 * two saves from overlapping.
 */
package com.teltenia.camerapro.webjs.task;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lemon.faceu.common.constants.CommonConstants;
import com.lemon.faceu.common.util.BitmapUtil;
import com.lemon.faceu.common.util.DisplayUtil;
import com.lemon.faceu.sdk.utils.Logger;
import com.lemon.faceu.sdk.utils.StringUtils;
import com.teltenia.camerapro.R;
import com.teltenia.camerapro.analytics.report.AnalyticsChannel;
import com.teltenia.camerapro.analytics.report.EventReporter;
import com.teltenia.camerapro.route.ImageShareHelper;
import com.teltenia.camerapro.uimodule.widget.ShareItemsLayout;
import com.teltenia.camerapro.webjs.WebJSActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 网页分享图片
 */

public class SharePicTask extends JsTask {
    private ShareParams params;
    /**
     * True from the start of a Glide load or a ShareSaveTask until its result arrives;
     * onShareDataMissing starts no save while it is set.
     */
    private boolean saving = false;
    private ShareItemsLayout shareLayout;
    /**
     * Null until a save or load fails; then holds the failed message or the no-network message.
     */
    private String shareErrorMessage;
    private ShareSaveTask saveTask;
    private boolean cancelled = false;

    private ShareItemsLayout.ItemsClickListener itemClickListener = new ShareItemsLayout.ItemsClickListener() {
        @Override
        public int getShareType(String platform) {
            return "weibo".equals(platform) ? 2 : 0;
        }
    };

    private ShareItemsLayout.ShareListener shareEventListener = new ShareItemsLayout.ShareListener() {
        @Override
        public void onPlatformSelected(final String type) {
            // An empty platform name is not reported; otherwise shared_where is share_ plus the
            // name, so type link gives share_link.
            if (!StringUtils.isEmpty(type)) {
                reportShareEvent("share_h5_social_media",
                        "shared_where", "share_" + type);
            }
        }

        @Override
        public void onShareDataMissing() {
            // A copy already recorded in params.filePath is handed over again; without one, a new
            // save starts unless one is already running.
            if (params != null && !StringUtils.isEmpty(params.filePath)) {
                shareLayout.setImagePath(params.filePath);
            } else if (!saving) {
                savePicAndShare();
            }
        }

        @Override
        public void onShareText(String text) {
        }

        @Override
        public void onShareFilePath(String filePath) {
        }

        // The layout supplies the URI, and ImageShareHelper starts the share from this task's
        // activity.
        @Override
        public void onShareUri(Uri shareUri) {
            ImageShareHelper shareHelper = new ImageShareHelper(shareUri);
            shareHelper.startShare(activity);
        }

        @Override
        public void showError(String message) {
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        }

        @Override
        public String getDataMissingTips() {
            return shareErrorMessage;
        }
    };

    /**
     * Both listeners are attached here, so the layout calls into this task from construction on,
     * even before setParams and execute.
     */
    public SharePicTask(WebJSActivity activity, ShareItemsLayout shareLayout, Callback callback) {
        super(activity, callback);

        this.shareLayout = shareLayout;
        shareLayout.setOnShareItemsListener(shareEventListener);
        shareLayout.setOnItemsClickEventListener(itemClickListener);
    }

    @Override
    public int getType() {
        return 2;
    }

    /**
     * The type check comes before the cast, so a task of another type yields false, and a null
     * fileName never matches.
     */
    @Override
    public boolean isSameTask(JsTask task) {
        return task.getType() == 2 && params.fileName != null &&
                params.fileName.equals(((SharePicTask) task).params.fileName);
    }

    /**
     * optString turns a missing key into an empty string, so a missing fileName fails later in
     * execute; malformed JSON leaves params null.
     */
    @Override
    public void setParams(String params) {
        this.params = new ShareParams();
        try {
            JSONObject paramJsonObj = new JSONObject(params);
            this.params.fileName = paramJsonObj.optString("fileName");
            this.params.pageUrl = paramJsonObj.optString("pageUrl");
            this.params.topic = paramJsonObj.optString("topic");
        } catch (Exception e) {
            Logger.e("ShareTask", "parseParams() exception", e);
            this.params = null;
        }
    }

    @Override
    public void execute() {
        if (params == null || StringUtils.isEmpty(params.fileName)) {
            if (callback != null) {
                callback.onTaskFinished(false, this);
            }
            return;
        }

        // The layout reads the picture source, page URL and title from these keys.
        Bundle args = new Bundle();
        args.putInt("key.share.key", 0);
        args.putInt("key.share.bit.all", 31);
        args.putString("key.share.data.path", params.fileName);
        args.putString("key.share.data.url", params.pageUrl);
        args.putString("key.share.data.title", params.topic);
        shareLayout.readArguments(args);

        if (activity instanceof WebJSActivity) {
            ((WebJSActivity) activity).setShareLayoutVisible(true);
        }

        // The save starts only after the layout is configured and shown; its result arrives later
        // through setImagePath.
        savePicAndShare();
    }

    /**
     * Resets the layout and detaches ShareSaveTask so its result is dropped. A Glide load keeps
     * running, but its success handler returns early once cancelled is set.
     */
    @Override
    public void cancel() {
        cancelled = true;
        shareLayout.resetState();

        // cancel ongoing save task
        if (saveTask != null) {
            saveTask.finish();
        }
    }

    /**
     * An existing file is handed over at once without setting params.filePath, so a later
     * onShareDataMissing calls this method again and takes the same branch. An http name is loaded
     * with Glide. Anything else is copied by ShareSaveTask from the source to savePath.
     */
    private void savePicAndShare() {
        String newName = DisplayUtil.toCacheKey(params.fileName);
        final String savePath = getSharePath(newName);
        if (new File(savePath).exists()) {
            // file already exists
            shareLayout.setImagePath(savePath);
        } else if (params.fileName.startsWith("http")) {
            Glide.with(activity).asBitmap().load(params.fileName).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    // A result arriving after the activity has finished or the task was cancelled
                    // is dropped.
                    if (activity == null || activity.isFinishing() || cancelled) {
                        return;
                    }

                    boolean success = BitmapUtil.saveBitmap(resource, new File(savePath), Bitmap.CompressFormat.JPEG);
                    if (success) {
                        params.filePath = savePath;
                        shareLayout.setImagePath(savePath);
                    } else {
                        shareLayout.setImagePath(null);
                        shareErrorMessage = activity.getString(R.string.str_share_pic_failed);
                    }
                    saving = false;
                }

                @Override
                public void onLoadStarted(Drawable placeholder) {
                    saving = true;
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    // A failed load leaves the layout image unchanged and only records the
                    // no-network message; nothing happens at all if the activity is gone.
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }

                    shareErrorMessage = activity.getString(R.string.str_share_pic_no_net);
                    saving = false;
                }
            });
        } else {
            saveTask = new ShareSaveTask(this);
            saveTask.execute(new String[]{params.fileName, savePath});
        }
    }

    private String getSharePath(String newName) {
        String path = CommonConstants.SHARE_DIR;
        StringUtils.mkdirs(path);

        return path + "/" + newName + ".jpg";
    }

    /**
     * With an empty key the event is reported without parameters.
     */
    private void reportShareEvent(String eventId, String key, String value) {
        Map<String, String> params = null;
        if (!StringUtils.isEmpty(key)) {
            params = new HashMap<>(1);
            params.put(key, value);
        }

        AnalyticsChannel channel = AnalyticsChannel.TOUTIAO;
        if (params != null) {
            EventReporter.report(eventId, params, channel);
        } else {
            EventReporter.report(eventId, channel);
        }
    }

    static class ShareParams {
        String fileName;
        // 文件的保存位置
        String filePath;
        String pageUrl;
        String topic;
    }

    /**
     * Works like PicSaveTask, but it also records the saved path in the owner's params and keeps
     * the owner's saving flag up to date.
     */
    private static class ShareSaveTask extends AsyncTask {
        SharePicTask owner;

        ShareSaveTask(SharePicTask task) {
            owner = task;
        }

        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the main thread before the background work, so saving is set
            // before the load begins.
            owner.saving = true;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return saveImage((String[]) params);
        }


        /**
         * Runs off the main thread. filePath is written through a local copy of owner, which
         * finish may clear meanwhile, and only after a successful write.
         */
        protected Boolean saveImage(String... params) {
            String url = params[0];
            String path = params[1];

            Bitmap bitmap = BitmapUtil.loadBitmap(url);
            File savePath = new File(path);
            boolean success = BitmapUtil.saveBitmap(bitmap, savePath, Bitmap.CompressFormat.JPEG);
            SharePicTask task = owner;
            if (success && task != null) {
                task.params.filePath = path;
            }

            return success;
        }

        /**
         * Ignored once the task is detached or the activity is finishing. On success the layout is
         * updated unless the task was cancelled; on failure the failed message is stored and null
         * is passed to the layout.
         */
        protected void onSaveDone(Boolean success) {
            if (owner != null && owner.activity != null && !owner.activity.isFinishing()) {
                owner.saving = false;
                if (success) {
                    if (!owner.cancelled) {
                        owner.shareLayout.setImagePath(owner.params.filePath);
                    }
                } else {
                    owner.shareErrorMessage = owner.activity.getString(R.string.str_share_pic_failed);
                    owner.shareLayout.setImagePath(null);
                }
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            onSaveDone((Boolean) result);
        }

        public void finish() {
            owner = null;
        }
    }
}
