/*
 * Inflates a publish-result layout into itself, caches its child views by id, and shows a success
 * or failure message with an optional image through setResult.
 */
package com.teltenia.camerapro.uimodule.view.sns;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltenia.camerapro.uimodule.AppResources;

public class SnsPublishResultLayout extends RelativeLayout {
    Context mContext;
    ImageView tagView;
    TextView resultText;
    ImageView contentView;

    public SnsPublishResultLayout(Context context) {
        this(context, null);
    }

    public SnsPublishResultLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SnsPublishResultLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflation must come before the findViewById lookups, since the children exist only once
        // the layout is attached to this view.
        LayoutInflater.from(context).inflate(AppResources.LayoutRes.layout_sns_publish_result, this);
        mContext = context;
        tagView = (ImageView) findViewById(AppResources.IdRes.iv_sns_publish_result_tag);
        resultText = (TextView) findViewById(AppResources.IdRes.tv_sns_publish_result);
        contentView = (ImageView) findViewById(AppResources.IdRes.iv_sns_publish_result_content);
    }

    /**
     * A null bitmap leaves whatever image was shown before; the text always switches between the
     * success and failure string resources based on success.
     */
    public void setResult(boolean success, Bitmap bitmap) {
        if (bitmap != null) {
            contentView.setImageBitmap(bitmap);
        }
        resultText.setText(success ? mContext.getString(AppResources.StringRes.str_sns_publish_success): mContext.getString(AppResources.StringRes.str_sns_publish_failed));
    }
}
