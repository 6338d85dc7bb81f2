package com.teltenia.camerapro.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The bar that shows a post to the user's page on its way up; the result goes to the callback.
 */
public class PublishProgressView extends RelativeLayout {
    public interface PublishCallback {
        void onPublishResult(boolean succ, int retCode, Bitmap bitmap);
    }

    PublishCallback publishCallback;

    public PublishProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPublishCallback(PublishCallback callback) {
        publishCallback = callback;
    }
}
