package com.teltenia.camerapro.filter;

import android.content.Context;
import android.graphics.Bitmap;

import com.lemon.faceu.common.config.ImageConfig;
import com.lemon.faceu.common.imageloader.ImageLoaderManager;
import com.lemon.faceu.sdk.image.ImageLoader;
import com.teltenia.camerapro.R;
import com.teltenia.camerapro.uimodule.view.TwoFaceImageView;

/**
 * Loads an item's two icons (normal and selected) into its view through the app's image loader;
 * the listener hears the start and, once both came, success or failure. A view rebound to another
 * item (tag filter_id_key) in the meantime is left alone.
 */
public class ImageLoadTask {
    public interface LoadStateListener {
        void onDownloadStart();

        void onDownloadSuccess();

        void onDownloadFailed();
    }

    private final TwoFaceImageView view;
    private final long id;
    private final String url;
    private final String selectedUrl;
    private final LoadStateListener listener;
    private Bitmap normal;
    private Bitmap selected;
    private int pending = 2;

    public ImageLoadTask(Context context, TwoFaceImageView view, long id, String url, String selectedUrl,
                         LoadStateListener listener) {
        this.view = view;
        this.id = id;
        this.url = url;
        this.selectedUrl = selectedUrl;
        this.listener = listener;
    }

    public void start() {
        listener.onDownloadStart();
        ImageLoaderManager.getInstance().loadImage(url, ImageConfig.getDefault(), new ImageLoader.LoadCallback() {
            @Override
            public void onLoaded(String u, Bitmap bitmap) {
                normal = bitmap;
                done();
            }
        });
        ImageLoaderManager.getInstance().loadImage(selectedUrl, ImageConfig.getDefault(), new ImageLoader.LoadCallback() {
            @Override
            public void onLoaded(String u, Bitmap bitmap) {
                selected = bitmap;
                done();
            }
        });
    }

    void done() {
        if (--pending > 0) {
            return;
        }
        if (normal == null || selected == null) {
            listener.onDownloadFailed();
            return;
        }
        Object tag = view.getTag(R.id.filter_id_key);
        if (tag == null || ((Long) tag) == id) {
            view.setBitmaps(normal, selected);
        }
        listener.onDownloadSuccess();
    }
}
