/*
 * Saves a picture named by the page, either a URL or a local path, as a JPEG in the picture
 * directory, under a name derived from DisplayUtil.toCacheKey. An existing file counts as success
 * at once, names starting with http load through Glide, and anything else goes to the background
 * PicSaveTask. Each of these outcomes ends in end, which tells the callback, reports the analytics
 * event on success, and shows a toast unless cancel was called.
 */
package com.teltenia.camerapro.webjs.task;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.common.util.BitmapUtil;
import com.lemon.faceu.common.util.DisplayUtil;
import com.lemon.faceu.common.util.FileUtil;
import com.lemon.faceu.sdk.utils.Logger;
import com.lemon.faceu.sdk.utils.StringUtils;
import com.teltenia.camerapro.R;
import com.teltenia.camerapro.analytics.report.AnalyticsChannel;
import com.teltenia.camerapro.analytics.report.EventReporter;

import java.io.File;

import org.json.JSONObject;

public class SavePicTask extends JsTask {
    private SaveParams params;
    private PicSaveTask saveTask;
    /**
     * Set only by cancel; end reads it to skip the toast.
     */
    private boolean cancelled = false;

    public SavePicTask(Activity activity, Callback callback) {
        super(activity, callback);
    }

    @Override
    public int getType() {
        return 1;
    }

    /**
     * Two tasks match when both are SavePicTask with the same fileName string, which lets a caller
     * spot a repeated save.
     */
    @Override
    public boolean isSameTask(JsTask task) {
        return task instanceof SavePicTask && params.fileName.equals(((SavePicTask) task).params.fileName);
    }

    /**
     * Bad JSON or a missing fileName leaves params null, which execute treats as failure.
     */
    @Override
    public void setParams(String params) {
        this.params = new SaveParams();

        try {
            JSONObject paramJsonObj = new JSONObject(params);
            this.params.fileName = paramJsonObj.getString("fileName");
        } catch (Exception e) {
            Logger.e("SavePicTask", "parse SaveParams exception", e);
            this.params = null;
        }
    }

    @Override
    public void execute() {
        // Invalid input ends with onTaskFinished(false) only, without the toast or the analytics
        // event that end would add.
        if (params == null || StringUtils.isEmpty(params.fileName)) {
            if (callback != null) {
                callback.onTaskFinished(false, this);
            }
            return;
        }

        // The same source name always maps to the same file, so a second save of one picture finds
        // the file in place and succeeds without loading.
        String newName = DisplayUtil.toCacheKey(params.fileName);
        final String savePath = getSavePath(newName);
        if (new File(savePath).exists()) {
            // file already exists
            end(true);
        } else if (params.fileName.startsWith("http")) {
            Glide.with(activity).asBitmap().load(params.fileName).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    // The media scan runs only after a successful write.
                    boolean success = BitmapUtil.saveBitmap(resource, new File(savePath), Bitmap.CompressFormat.JPEG);
                    if (success) {
                        FileUtil.scanFile(AppContext.getInstance().getContext(), savePath);
                    }
                    end(success);
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    end(false);
                }
            });
        } else {
            // The AsyncTask gets the source at index 0 and the target path at index 1.
            saveTask = new PicSaveTask(this);
            saveTask.execute(new String[]{params.fileName, getSavePath(newName)});
        }
    }

    /**
     * Detaching the PicSaveTask stops its result from reaching end, so neither callback nor toast
     * follows. A Glide load that has already started is not stopped here; it still calls end,
     * which then skips the toast.
     */
    @Override
    public void cancel() {
        cancelled = true;
        if (saveTask != null) {
            saveTask.finish();
        }
    }

    private String getSavePath(String newName) {
        String path = FileUtil.getPictureDir(false);
        StringUtils.mkdirs(path);

        return path + "/" + newName + ".jpg";
    }

    /**
     * Order: callback first, then analytics on success, then a toast posted to the main looper.
     * The toast checks at run time that the activity still exists and is not finishing.
     */
    private void end(final boolean success) {
        if (callback != null) {
            callback.onTaskFinished(success, this);
        }

        if (success) {
            EventReporter.report("save_h5_picture", AnalyticsChannel.TOUTIAO);
        }

        if (!cancelled) {
            // show toast
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (activity != null && !activity.isFinishing()) {
                        String msg = (success) ? activity.getString(R.string.str_save_file_success) : activity.getString(R.string.str_save_file_failed);
                        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();

                    }
                }
            });
        }
    }

    static class SaveParams {
        // picture url or local path
        String fileName;
    }

    /**
     * Static, with an explicit owner reference, so finish can cut the link to the task.
     */
    private static class PicSaveTask extends AsyncTask {

        private SavePicTask owner;

        PicSaveTask(SavePicTask task) {
            owner = task;
        }

        @Override
        protected void onPreExecute() {

        }

        /**
         * Runs off the main thread; params are the source and target path strings.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            return saveImage((String[]) params);
        }


        protected Boolean saveImage(String... params) {
            String url = params[0];
            String path = params[1];

            Bitmap bitmap = BitmapUtil.loadBitmap(url);
            File savePath = new File(path);
            boolean success = BitmapUtil.saveBitmap(bitmap, savePath, Bitmap.CompressFormat.JPEG);
            if (success) {
                FileUtil.scanFile(AppContext.getInstance().getContext(), path);
            }

            return success;
        }

        /**
         * Runs on the main thread through onPostExecute and does nothing once finish has cleared
         * the owner.
         */
        protected void onSaveDone(Boolean success) {
            if (owner != null) {
                owner.end(success);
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
