/*
 * Shows an update prompt with a picture loaded from a URL and up to two buttons whose labels come
 * from the fragment arguments. initContent reads the arguments, sets up the buttons, then starts
 * the image load. The loader callback posts the bitmap to the main thread, where setBitmap shows
 * it or reveals the error text. The positive button opens the jump URL with an ACTION_VIEW intent
 * and finishes; the negative button only finishes. Back is disabled, so the buttons are the exit.
 */
package com.teltenia.camerapro.uimodule.forceupdate;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lemon.faceu.common.config.ImageConfig;
import com.lemon.faceu.common.imageloader.ImageLoaderManager;
import com.lemon.faceu.sdk.image.ImageLoader;
import com.lemon.faceu.sdk.utils.StringUtils;
import com.teltenia.camerapro.uimodule.AppResources;
import com.teltenia.camerapro.uimodule.widget.PromptFragment;

public class UpdateVersionFragment extends PromptFragment {

    /**
     * These are argument keys. ForceUpdateActivity fills the picture, jump and ok keys but not the
     * cancel key, so no negative button appears on that path.
     */
    public static final String UPDATE_PIC_URL = "updateversion:picurl";
    public static final String UPDATE_JUMP_URL = "updateversion:jumpurl";
    public static final String UPDATE_CANEL_TEXT = "updateversion:caneltext";
    public static final String UPDATE_OK_TEXT = "updateversion:oktext";

    TextView errorView;
    ImageView picView;

    String jumpUrl;
    String mPicUrl;
    /**
     * Posting to the main looper lets setBitmap touch views whichever thread the loader calls back
     * on.
     */
    ImageLoader.LoadCallback picCallback = new ImageLoader.LoadCallback() {
        @Override
        public void onLoaded(String url, final Bitmap bitmap) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    setBitmap(bitmap);
                }
            });
        }
    };

    @Override
    protected int getContentLayoutId() {
        return AppResources.LayoutRes.layout_update_version;
    }

    @Override
    protected void initContent(FrameLayout root) {
        setBackEnabled(false);
        picView = (ImageView) root.findViewById(AppResources.IdRes.iv_update_ver_content);
        errorView = (TextView) root.findViewById(AppResources.IdRes.tv_update_ver_failed);
        Bundle args = getArguments();
        // Without arguments, mPicUrl and jumpUrl stay null, no buttons are set, and the load below
        // still runs with a null URL.
        if (args != null){
            mPicUrl = args.getString(UPDATE_PIC_URL);
            jumpUrl = args.getString(UPDATE_JUMP_URL);
            // Each button is added only when its label is non-empty. The cancel label is drawn not
            // bold, in the app_text color.
            if (!StringUtils.isEmpty(args.getString(UPDATE_CANEL_TEXT))) {
                setNegativeButton(args.getString(UPDATE_CANEL_TEXT), false, getResources().getColor(AppResources.ColorRes.app_text));
            }
            if (!StringUtils.isEmpty(args.getString(UPDATE_OK_TEXT))){
                setPositiveButton(args.getString(UPDATE_OK_TEXT));
            }
        }

        ImageLoaderManager.getInstance().loadImage(mPicUrl, ImageConfig.getDefault(), picCallback);

    }

    @Override
    protected void onNegativeClicked() {
        this.finish();
    }

    @Override
    protected void onPositiveClicked() {
        // Opens jumpUrl in whatever app handles ACTION_VIEW for it, then closes the prompt.
        this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(jumpUrl)));
        finish();
    }

    /**
     * A null bitmap means the load failed. The picture is made INVISIBLE, which keeps its layout
     * space, and the error text is shown.
     */
    void setBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            picView.setImageBitmap(bitmap);
            picView.setVisibility(View.VISIBLE);
        } else {
            picView.setVisibility(View.INVISIBLE);
            errorView.setVisibility(View.VISIBLE);
        }
    }

}
