/*
 * Full-screen gallery activity that hosts one ThumbPreviewFragment and configures it from intent
 * extras. onCreate prepares the camera core, initializes GalleryManager, selects the query source
 * and media type, and posts a GalleryEnteredEvent on the event bus after 300 ms. onStart creates
 * and attaches the fragment only when the container holds none. An unconsumed back key and the
 * fragment's quit callback both clear the shared selection, optionally start the follow-up
 * activity named in the intent, and finish with a slide-down exit. onDestroy releases
 * GalleryManager and cancels the pending event post.
 */
package com.teltenia.camerapro.gallery.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lemon.faceu.common.compat.SystemCompat;
import com.lemon.faceu.common.events.GalleryEnteredEvent;
import com.lemon.faceu.common.util.StatusBarUtils;
import com.lemon.faceu.sdk.event.EventBus;
import com.lemon.faceu.sdk.utils.Logger;
import com.teltenia.camerapro.analytics.report.AnalyticsChannel;
import com.teltenia.camerapro.analytics.report.EventReporter;
import com.teltenia.camerapro.gallery.R2;
import com.teltenia.camerapro.gallery.data.GalleryManager;
import com.teltenia.camerapro.gallery.data.GalleryMedia;
import com.teltenia.camerapro.uimodule.activity.CommonActivity;

import java.util.ArrayList;

public final class GalleryEntryUI extends CommonActivity implements ThumbPreviewFragment.SelectQuitListener {

    /*
     * 进入GalleryEntryUI参数:
     * crop_mode: 是否是裁剪模式
     * get_path_mode: 是否从这里获取图片路径
     * send_to_sns_decorate: 是否是发给sns涂鸦
     * send_bin_string: 传给图库页面的 bin 参数
     * max_select_count: 选择多张图片的最大数量
     * send_raw_image: 选择原图
     * jump_intent_on_finsih: 关闭时要跳转的Activity的Class类
     * query_source_type: 查询图片来源
     * query_media_type: 查询图片类型
     */

    ThumbPreviewFragment galleryFragment;
    boolean finishFlag = false;

    /**
     * Read from the intent in readQueryParams, with a default of 3 for each; only queryMediaType
     * is also passed on to the fragment.
     */
    int querySourceType;
    int queryMediaType;
    /**
     * Kept so onDestroy can cancel the delayed entry event if the activity dies before it fires.
     */
    private Handler mHandler = null;
    private Runnable postRunnable = null;
    protected boolean isTitleBarEnabled() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R2.layout.activity_gallery_entry;
    }

    @Override
    protected void initContent(FrameLayout content, Bundle savedInstanceState) {

        if (getIntent() != null && getIntent().getBooleanExtra("send_to_sns_decorate", false)) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.i("GalleryEntryUI", "on create");
        // Camera preparation runs before super.onCreate, and GalleryManager.initialize precedes
        // readQueryParams, which uses the query manager.
        com.lemon.faceu.plugin.camera.core.CameraCore.instance.prepare();

        super.onCreate(savedInstanceState);
        GalleryManager.initialize();

        readQueryParams();

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        showStatusBarOf(this);

        if (SystemCompat.isImmersiveSupported()) {
            StatusBarUtils.applyStatusBar(this, false);
        }

        mHandler = new Handler();

        postRunnable = new PostEventRunnable();
        mHandler.postDelayed(postRunnable, 300);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (SystemCompat.isImmersiveSupported()) {
            StatusBarUtils.onFocusChanged(this, hasFocus);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Reuses a fragment that the manager restored into the container, so repeated onStart
        // calls never stack a second one.
        galleryFragment = (ThumbPreviewFragment) getSupportFragmentManager().findFragmentById(R2.id.rl_gallery_root_container);

        if (galleryFragment == null) {
            Bundle args = new Bundle();
            args.putBoolean("crop_mode", getIntent().getBooleanExtra("crop_mode", false));
            args.putBoolean("get_path_mode", getIntent().getBooleanExtra("get_path_mode", false));
            args.putBoolean("send_to_sns_decorate", getIntent().getBooleanExtra("send_to_sns_decorate", false));
            args.putString("send_bin_string", getIntent().getStringExtra("send_bin_string"));
            // Missing extras fall back to 100000 for the selection count, 0 for query_biz_type and
            // clipType, and false for the flags.
            args.putInt("max_select_count", getIntent().getIntExtra("max_select_count", 100000));
            args.putBoolean("send_raw_image", getIntent().getBooleanExtra("send_raw_image", false));
            args.putInt("query_media_type", queryMediaType);
            args.putInt("query_biz_type",getIntent().getIntExtra("query_biz_type", 0));

            // Copied only when present, so the argument is absent rather than null when the caller
            // did not set it.
            if (getIntent().hasExtra("crop_save_folder")) {
                args.putString("crop_save_folder", getIntent().getStringExtra("crop_save_folder"));
            }

            args.putString("folder_name", getIntent().getStringExtra("folder_name"));
            args.putString("folder_path", getIntent().getStringExtra("folder_path"));
            args.putString("enter_page", getIntent().getStringExtra("enter_page"));
            // 把clipType传给ThumbPreviewFragment
            args.putInt("clipType", getIntent().getIntExtra("clipType",0));
            galleryFragment = new ThumbPreviewFragment();
            galleryFragment.setArguments(args);
            // These setters run before commit, so the fragment is configured before it attaches.
            galleryFragment.setFullScreenMode(true);
            galleryFragment.initEntryMode();
            galleryFragment.setSwipeBackEnabled(false);

            FragmentTransaction fragmentTransaction
                    = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R2.id.rl_gallery_root_container, galleryFragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.d("GalleryEntryUI", "on new intent, #0x%x", this.hashCode());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment gets the key first. Only an unconsumed back key runs the exit path, and
        // other unconsumed keys go to the default handling; true is returned whenever the fragment
        // consumed the key or back was handled.
        if (galleryFragment == null || !galleryFragment.onKeyDown(keyCode, event)) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                jumpToFinishTarget();
                GalleryManager.getSelector().clearSelection();
                finishWithAnimation();
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }

        return true;
    }

    void jumpToFinishTarget() {
        // Key spelled "jump_intent_on_finsih" as callers write it; the bundle's "class" entry is
        // started with a plain intent that carries no extras.
        Bundle bundle = getIntent().getBundleExtra("jump_intent_on_finsih");
        if (bundle != null) {
            Class klass = (Class) bundle.getSerializable("class");
            if (klass != null) {
                Intent intent = new Intent(this, klass);
                startActivity(intent);
            }
        }
    }

    public ArrayList<GalleryMedia.MediaItem> getMediaItems() {
        // Null until onStart has found or created the fragment.
        return galleryFragment != null ? galleryFragment.getMediaItems() : null ;
    }

    void readQueryParams() {
        querySourceType = getIntent().getIntExtra("query_source_type", 3);
        queryMediaType = getIntent().getIntExtra("query_media_type", 3);
        Logger.i("GalleryEntryUI", "query souce: " + querySourceType + ", mQueryType: " + queryMediaType);

        // The source is selected here in onCreate, before onStart builds the fragment.
        GalleryManager.getQueryManager().selectSource(querySourceType, queryMediaType);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.i("GalleryEntryUI", "onDestroy %B", finishFlag);
        GalleryManager.release(finishFlag);
        // mHandler is always set in onCreate; removing the runnable stops the 300 ms post if the
        // activity is destroyed early.
        mHandler.removeCallbacks(postRunnable);
    }

    @Override
    public void onQuitSelect() {
        jumpToFinishTarget();
        GalleryManager.getSelector().clearSelection();
        finishWithAnimation();
    }


    /**
     * Static nested class, so the delayed runnable holds no reference to the activity.
     */
    private static class PostEventRunnable implements Runnable {
        @Override
        public void run() {
            GalleryEnteredEvent event = new GalleryEnteredEvent();
            EventBus.getInstance().post(event);
        }
    }

    // 打开发布页相机，结果在GalleryEntryUI#onActivityResult中处理
    static class PublishCameraClickListener implements View.OnClickListener {
        /**
         * Must be assigned before a click, since onClick starts the activity through it.
         */
        GalleryEntryUI activity;

        @Override
        public void onClick(View view) {
            EventReporter.report("click_publish_page_camera", AnalyticsChannel.TOUTIAO);
            Intent intent = new Intent();
            // Explicit component named by package and class; startActivityForResult throws
            // ActivityNotFoundException if it is not installed.
            intent.setClassName("com.lemon.faceu", "com.lemon.faceu.sns.upload.SnsCameraActivity");
            activity.startActivityForResult(intent, 10001);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10001 is the request code PublishCameraClickListener uses. On success this screen
        // closes with the same result.
        if (requestCode == 10001 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    void finishWithAnimation() {
        // No enter animation for the screen underneath, and anim_down_out for this one leaving.
        finish();
        overridePendingTransition(0, R2.anim.anim_down_out);
    }
}
