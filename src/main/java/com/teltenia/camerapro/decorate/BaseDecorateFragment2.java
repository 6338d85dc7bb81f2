/*
 * Runs the preview screen shown after a capture, where the user decorates, saves or shares the
 * result and then leaves. onCreate reads the capture details from the arguments, or from saved
 * state when there are none. initView then binds the bottom toolbar, styles it for the preview
 * size and places the watermark view once layout has measured it. Subclasses do the actual saving,
 * sharing, sub-view setup and stats through the abstract hooks. A save can start from the save
 * button or a volume key; either can stop for a storage permission request, which pendingSave
 * records and dispatchVisible resumes. The editor child, the music chooser and
 * shareCallbackHandler are kept in fields that the click, key and back handlers consult.
 */
package com.teltenia.camerapro.decorate;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltenia.camerapro.R;
import com.teltenia.camerapro.advertisement.recommend.RecommendAd;
import com.teltenia.camerapro.advertisement.recommend.RecommendAdManager;
import com.teltenia.camerapro.basic.filter.settings.PonyDisplayState;
import com.teltenia.camerapro.basisplatform.homepage.UserHomeLauncher;
import com.teltenia.camerapro.camera.CameraFilterBase;
import com.teltenia.camerapro.report.action.ActionTracker;
import com.teltenia.camerapro.analytics.report.AnalyticsChannel;
import com.teltenia.camerapro.analytics.report.EventReporter;
import com.teltenia.camerapro.stats.capture.CameraSettings;
import com.teltenia.camerapro.stats.capture.EmojiStatsHolder;
import com.teltenia.camerapro.share.ShareImageHelper;
import com.teltenia.camerapro.share.ShareView;
import com.teltenia.camerapro.uimodule.activity.BaseFragment;
import com.teltenia.camerapro.uimodule.activity.CommonActivity;
import com.teltenia.camerapro.uimodule.activity.FullScreenFragment;
import com.teltenia.camerapro.uimodule.view.SlideUpTipView;
import com.teltenia.camerapro.uimodule.view.StatusCircleView;
import com.teltenia.camerapro.uimodule.view.common.CommonLayout;
import com.teltenia.camerapro.uimodule.view.loading.AVLoadingIndicatorView;
import com.teltenia.camerapro.uimodule.view.sns.SnsPublishResultLayout;
import com.teltenia.camerapro.uimodule.widget.ConfirmDialog;
import com.teltenia.camerapro.filter.ParamBuilder;
import com.teltenia.camerapro.view.PublishProgressView;

import com.lemon.faceu.common.core.AppContext;
import com.lemon.base.util.PermissionUtils;
import com.lemon.faceu.common.util.ClickUtils;
import com.lemon.faceu.common.util.DisplayUtil;
import com.lemon.faceu.common.util.StatusBarUtils;
import com.lemon.faceu.plugin.camera.engine.CameraEngine;
import com.lemon.faceu.sdk.event.Event;
import com.lemon.faceu.sdk.event.EventBus;
import com.lemon.faceu.sdk.event.EventListener;
import com.lemon.faceu.sdk.utils.Logger;
import com.lemon.faceu.sdk.utils.StringUtils;
import com.lemon.faceu.sdk.utils.TickHandler;
import com.lemon.share.ShareCallback;
import com.lemon.share.ShareType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply saving, sharing, stats and sub-view setup through the abstract methods. The
 * DecorateCallback overrides further down adjust the toolbar, the save button state and the back
 * action.
 */
public abstract class BaseDecorateFragment2 extends FullScreenFragment implements BaseDecorateFragment.DecorateCallback {

    private static final String TAG = "Movie.FragmentDecorate";

    /**
     * A value of 0 marks a send to a single chat target. Only then is talkerId read from and
     * written to the bundle, and setShareIcon then skips the configured icon type.
     */
    int sendType;
    String talkerId;
    String effectName;
    long effectId;
    String faceModeName;
    String faceModeLevel;

    /**
     * Taken in onCreate before super.onCreate runs.
     */
    FragmentManager childFragmentManager;

    int sendExit;
    //录制引导页来源.
    int recordIntroFrom = 0;
    /**
     * Set when a save had to stop for a storage permission request. dispatchVisible retries the
     * save and clears this only once write permission is granted, so a denial keeps the save
     * pending for the next time the page becomes visible.
     */
    boolean pendingSave = false;

    /**
     * Passed on to DecorateEventReporter.buildEventParams in reportDecorateParams.
     */
    protected int phoneDirection;
    /**
     * Device rotation in degrees at capture, read under the key phoneOrigDegress. When positive,
     * the watermark listener normalizes it, then places and rotates the watermark for 90, 180, 270
     * or 0.
     */
    int phoneOrigDegrees;

    /**
     * Set in bindViews to the rl_root_view layout, which is not the view passed into initView or
     * bindViews. The watermark listener and the music chooser attach to this field.
     */
    RelativeLayout rootView;
    protected ImageView watermarkView;
    RelativeLayout toolLayout;
    protected ShareView shareView;
    protected ShareImageHelper shareController;

    LinearLayout sharePonyTips;
    CommonLayout cancelButton;
    CommonLayout nextButton;
    StatusCircleView saveButton;
    CommonLayout musicButton;
    CommonLayout wallpaperButton;
    ImageView bottomCancelIcon;
    ImageView bottomMusicIcon;
    ImageView bottomShareIcon;
    ImageView wallpaperIcon;
    ImageView wallpaperRedPoint;

    /**
     * Built in initAnimations. The fades drive setBottomVisible; the slides move slideDistance
     * vertically over 700 ms and stay at their end position.
     */
    Animation fadeOutAnim;
    Animation fadeInAnim;
    Animation slideOutAnimation;
    Animation slideInAnimation;

    /**
     * True when little or no margin is left beside the preview, so the toolbar sits over the
     * image. adjustLayoutForScreen then picks the white icon and text variants and adds a text
     * shadow.
     */
    boolean isLightBackground;
    boolean isFullScreen;
    /**
     * Preview height in pixels, derived from screen width and previewScale. previewTopOffset is
     * its distance from the top of the screen.
     */
    int previewWidth;
    int previewTopOffset;
    //比例.
    float previewScale = 1.0f;

    View popupTipsContainer;
    TextView guideTipsText;
    TextView saveTipText;
    View maskView;
    TextView bottomShareText;
    TextView bottomCancelText;
    TextView bottomMusicText;
    TextView wallpaperText;
    int brushIconRes;

    /**
     * 6 dp, converted to pixels once when the fragment is constructed. It is the offset of both
     * slide animations.
     */
    int slideDistance = DisplayUtil.dpToPx(6.f);

    /**
     * Set in showRecommendAds from the arguments. It stretches the button-enable delay to 1200 ms
     * and the volume-save exit delay to 1500 ms.
     */
    protected boolean hasRecommendAd;

    /**
     * Holds at most the single talkerId, added in bindViews when it is not empty; hasTalker
     * records that it was added.
     */
    ArrayList<String> talkerIds;
    boolean hasTalker;
    /**
     * A value of 1 is reported as a picture and 0 as a video. 3 is grouped with 1 for the delete
     * prompt wording and the share icon choice.
     */
    int mediaType;
    /**
     * Created in onCreate by the subclass. Every share listener below calls it without a null
     * check, so none may fire before onCreate.
     */
    protected ShareListener shareCallbackHandler;

    /**
     * Started by hidePopupTips with a nonzero delay; its tick reaches popupListener, which hides
     * the container.
     */
    TickHandler popupDelayHandler;
    Animation popupHideAnimation;

    protected PublishProgressView publishProgressView;
    protected SlideUpTipView slideUpTipView;
    protected AudioChooseManager decorateHelper;
    /**
     * The decorate editor child. Every use here is null-checked, so the toolbar still works
     * without it: content checks then report no content and cancel closes without asking.
     */
    BaseDecorateFragment decorateEditor;

    protected boolean isLongVideo;

    protected AVLoadingIndicatorView loadingIndicator;
    boolean comeFromMultiCamera = false;

    /**
     * Cleared by resetSaving and onUserInteract.
     */
    boolean isProcessing = false;
    boolean pendingAction = false;

    @Override
    protected int getBackgroundColor() {
        return R.color.transparent;
    }

    /**
     * Preview layout mode taken from the arguments. 2 places a preview screenWidth tall starting
     * topMarginPx down, 1 a preview screenWidth * 4 / 3 tall, and 0 or any other value uses the
     * full screen height. It also drives the top padding, the save button mode and the mask.
     */
    int cameraRatio = 0;

    /**
     * Must run before setBottomVisible is used, because the fade fields start null; onCreate calls
     * it before super.onCreate.
     */
    void initAnimations() {
        fadeOutAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.fadeout);
        fadeInAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.fadein);
        slideInAnimation = new TranslateAnimation(0, 0, -slideDistance, 0);
        slideInAnimation.setDuration(700);
        slideInAnimation.setFillAfter(true);
        slideOutAnimation = new TranslateAnimation(0, 0, 0, -slideDistance);
        slideOutAnimation.setDuration(700);
        slideOutAnimation.setFillAfter(true);
    }

    @Override
    protected boolean needsNotify() {
        return false;
    }

    /**
     * Reads every capture detail before super.onCreate and before onPostCreate runs. Arguments
     * take priority. Without arguments the saved state is read; if that is null too, the resulting
     * exception is caught and logged, and the remaining fields keep their defaults.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        childFragmentManager = getChildFragmentManager();
        talkerIds = new ArrayList<String>();

        // Registered here and removed in onDestroy. Between the two, any
        // FinishDecorateFragmentEvent finishes the fragment.
        EventBus.getInstance().register("FinishDecorateFragmentEvent", this.finishEventListener);

        try {
            if (getArguments() != null) {
                Bundle arg = getArguments();
                sendType = arg.getInt("send_type");
                // Only sendType 0 carries a talkerId. For other types it stays null, and
                // setShareButtonIcon shows the share icon rather than the send icon.
                if (sendType == 0) {
                    talkerId = arg.getString("talkerId");
                }
                sendExit = arg.getInt("send_exit");
                phoneDirection = arg.getInt("phoneDirection");
                phoneOrigDegrees = arg.getInt("phoneOrigDegress");
                effectName = arg.getString("effect_name");
                effectId = arg.getLong("effect_id");
                faceModeName = arg.getString("face_mode_name");
                faceModeLevel = arg.getString("face_mode_level");
                isLongVideo = arg.getBoolean("is_long_video", false);
                comeFromMultiCamera = arg.getBoolean("come_from_multi_camera", false);
                controlVolume = arg.getBoolean("control_volume", false);
                // Defaults to 0, so a missing value gives the full-height layout.
                cameraRatio = arg.getInt("camera_ratio", 0);
            } else {
                // Uses the same keys that onSaveInstanceState writes, with the same sendType rule
                // for talkerId.
                sendType = savedInstanceState.getInt("send_type");
                if (sendType == 0) {
                    talkerId = savedInstanceState.getString("talkerId");
                }
                sendExit = savedInstanceState.getInt("send_exit");
                phoneDirection = savedInstanceState.getInt("phoneDirection");
                phoneOrigDegrees = savedInstanceState.getInt("phoneOrigDegress");
                effectName = savedInstanceState.getString("effect_name");
                effectId = savedInstanceState.getLong("effect_id");
                faceModeName = savedInstanceState.getString("face_mode_name");
                faceModeLevel = savedInstanceState.getString("face_mode_level");
                isLongVideo = savedInstanceState.getBoolean("is_long_video");
                comeFromMultiCamera = savedInstanceState.getBoolean("come_from_multi_camera");
                controlVolume = savedInstanceState.getBoolean("control_volume");
                cameraRatio = savedInstanceState.getInt("camera_ratio", 0);
            }
        } catch (Exception e) {
            Logger.e(TAG, "args exception, " + e.getMessage());
        }

        initAnimations();
        // Must exist before any share callback fires, because the share listeners dereference it
        // directly.
        shareCallbackHandler = createShareResultHandler();

        super.onCreate(savedInstanceState);

        // Subclass hook, run after the base fragment has been created.
        onPostCreate();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes the keys that onCreate reads back when a restored fragment has no arguments.
        outState.putInt("send_type", sendType);
        if (sendType == 0) {
            outState.putString("talkerId", talkerId);
        }

        outState.putInt("send_exit", sendExit);
        outState.putInt("record_intro_from", recordIntroFrom);
        outState.putInt("phoneDirection", phoneDirection);
        outState.putInt("phoneOrigDegress", phoneOrigDegrees);
        outState.putString("effect_name", effectName);
        outState.putLong("effect_id", effectId);
        outState.putString("face_mode_name", faceModeName);
        outState.putString("face_mode_level", faceModeLevel);

        outState.putBoolean("is_long_video", isLongVideo);
        outState.putBoolean("come_from_multi_camera", comeFromMultiCamera);
        outState.putBoolean("control_volume", controlVolume);
        outState.putInt("camera_ratio", cameraRatio);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        Logger.d(TAG, "onDestoryView");
        // Gives the music chooser a chance to clean up before the view is torn down.
        if (decorateHelper != null) {
            decorateHelper.onDestroy();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        EventBus.getInstance().unregister("FinishDecorateFragmentEvent", finishEventListener);
        CameraEngine.getInstance().release();
        // Drops any pending pony-tip hide message so it cannot touch views after destruction.
        // mHandler may already be null if that message has run.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        super.onDestroy();
    }

    @Override
    protected void dispatchVisible() {
        // Skipped while detached, since the permission check and the status bar call need an
        // activity.
        if (getActivity() == null) {
            return;
        }
        if (pendingSave) {
            //退到权限页的标志.如果没有权限,不保存.
            if ((PermissionUtils.hasPermissions(AppContext.getInstance().getContext(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}))) {
                // Retries the full save path, including its 500 ms double-tap guard, now that
                // permission is granted.
                saveDecoration();
                pendingSave = false;
            }
        }

        // Hides the status bar on every visible dispatch, not only the first.
        CommonActivity.hideStatusBarOf((CommonActivity) getActivity());
        if (decorateEditor != null) {
            decorateEditor.onLoadHook();
        }
        // keepsVisible returns true here, so the parent's content view is shown again whenever
        // this page becomes visible; onChildInvisible hides it.
        if (keepsVisible() && getParentFragment() != null) {
            FullScreenFragment parentFragment = (FullScreenFragment) getParentFragment();
            View view = parentFragment.getContentView();
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }
        super.dispatchVisible();
    }

    @Override
    protected void onChildInvisible(BaseFragment childFragment) {
        if (getActivity() != null && getActivity().getWindow() != null) {
            // Switches the window to resize for the soft keyboard whenever a child goes invisible.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        if (decorateEditor != null) {
            decorateEditor.onCloseHook();
        }
        // The mirror of dispatchVisible: the parent's content view is hidden, but only when a
        // child is passed in.
        if (keepsVisible() && childFragment != null && getParentFragment() != null) {
            FullScreenFragment parentFragment = (FullScreenFragment) getParentFragment();
            View view = parentFragment.getContentView();
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
        super.onChildInvisible(childFragment);
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        // Order matters. bindViews must run before bindClickListeners and adjustLayoutForScreen,
        // which dereference the views it finds, and it reads cameraRatio, which onCreate sets.
        watermarkView = (ImageView) rootView.findViewById(R.id.iv_watermark);

        bindViews(rootView);
        initSubViews(rootView);
        // User setting 20098 equal to 1 turns on the subclass's custom UI; onResume reads the same
        // setting to seed isVolumeSaveReady.
        boolean hasWatermark = AppContext.getInstance().getAccount().getUserSettings().getInt(20098, 0) == 1;
        if (hasWatermark) {
            initCustomUi();
        }
        bindClickListeners();
        adjustLayoutForScreen();

        guideTipsText = (TextView) rootView.findViewById(R.id.iv_wallpaper_guide_tips);

        if (musicButton != null) {
            musicButton.setOnClickListener(musicClickListener);
            // The chooser is given the rl_root_view field, not the initView parameter, which
            // shadows it.
            decorateHelper = new AudioChooseManager(this.rootView, musicButton);
        }

        if (wallpaperButton != null) {
            // No null check on the red point inside the listener, so the wallpaper click relies on
            // bindViews having found it.
            wallpaperButton.setOnClickListener(wallpaperClickListener);
        }

        //预览页图片&视频顶部处理.
        applyTopPadding(rootView.findViewById(R.id.fl_decorate_video));
    }

    /**
     * Pushes the preview container below the status bar. Ratio 2 is padded by the bar height and
     * ratio 1 by the bar plus topMarginPx; any other ratio, or a bar height of 0, gets no padding.
     * With a 72 px bar and topMarginPx 100, ratio 1 is padded by 172 px.
     */
    private void applyTopPadding(View container) {
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(getContext());
        if (statusBarHeight > 0) {
            if (cameraRatio == 2) {
                container.setPadding(0, statusBarHeight, 0, 0);
            } else if (cameraRatio == 1) {
                container.setPadding(0, statusBarHeight + CameraFilterBase.topMarginPx, 0, 0);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputed on every resume. With setting 20098 not equal to 1, a volume-key save can
        // close the page as soon as finishAfterVolumeSave runs; with it equal to 1, closing waits
        // until a volume press sets the flag.
        isVolumeSaveReady = AppContext.getInstance().getAccount().getUserSettings().getInt(20098, 0) != 1;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Subclass start hook, run after the base class has started.
        onFragmentStart();
    }

    public abstract void onFragmentStart();

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    protected void bindViews(View rootView) {
        this.rootView = (RelativeLayout) rootView.findViewById(R.id.rl_root_view);
        toolLayout = (RelativeLayout) rootView.findViewById(R.id.rl_frag_decorate_tool);
        cancelButton = (CommonLayout) rootView.findViewById(R.id.btn_frag_decorate_cancel);
        bottomCancelIcon = (ImageView) rootView.findViewById(R.id.iv_bottom_cancel);

        saveButton = (StatusCircleView) rootView.findViewById(R.id.btn_frag_decorate_save);
        // The mode flag is true only for ratio 0.
        saveButton.setMode(cameraRatio == 0);

        nextButton = (CommonLayout) rootView.findViewById(R.id.btn_frag_decorate_next);
        sharePonyTips = (LinearLayout) rootView.findViewById(R.id.ll_share_pony_tips);
        bottomShareIcon = (ImageView) rootView.findViewById(R.id.iv_bottom_share);

        musicButton = (CommonLayout) findView(rootView, R.id.btn_frag_decorate_music);
        bottomMusicIcon = (ImageView) findView(rootView, R.id.iv_bottom_music);

        wallpaperButton = (CommonLayout) findView(rootView, R.id.layout_frag_decorate_wallpaper);
        wallpaperRedPoint = (ImageView) findView(rootView, R.id.iv_frag_decorate_wallpaper_red_point);
        wallpaperIcon = (ImageView) findView(rootView, R.id.iv_decorate_wallpaper);

        popupTipsContainer = rootView.findViewById(R.id.fl_popup_tips_container);
        saveTipText = (TextView) rootView.findViewById(R.id.tv_frag_decorate_save_tip);

        bottomCancelText = (TextView) findView(rootView, R.id.tv_bottom_cancel);
        bottomShareText = (TextView) findView(rootView, R.id.tv_bottom_share);
        bottomMusicText = (TextView) findView(rootView, R.id.tv_bottom_music);
        wallpaperText = (TextView) findView(rootView, R.id.tv_decorate_wallpaper);

        publishProgressView = (PublishProgressView) findView(rootView, R.id.rl_sns_publish_view);
        // The callback hides this view and shows the publish result panel.
        publishProgressView.setPublishCallback(publishCallback);

        loadingIndicator = (AVLoadingIndicatorView) findView(rootView, R.id.av_indicator);
        maskView = findView(rootView, R.id.bg_decorate_mask);
        // The dimming mask is shown only for ratio 0.
        if (maskView != null && cameraRatio == 0) {
            maskView.setVisibility(View.VISIBLE);
        }

        // Registered after the views are found, because the listener reads rootView and
        // watermarkView.
        addWatermarkLayoutListener();

        if (!StringUtils.isEmpty(talkerId)) {
            talkerIds.clear();
            talkerIds.add(talkerId);
            hasTalker = true;
        }
    }

    /**
     * Picks the share button icon. Single sends (sendType 0) keep resId; otherwise config key
     * decorate_share_icon_type decides. Types 1 to 5 use fixed drawables. Types 6, 7 and 9 use
     * their fixed drawable only when mediaType is neither 1 nor 3. Type 8 leaves the current icon
     * and text. 0 and unknown values use resId.
     */
    protected void setShareIcon(int resId, int textId) {
        if (sendType == 0) {
            Logger.i(TAG, "setIconViewByType: from single send, do not set share icon");
            setShareIconAndText(resId, textId);
            return;
        }

        switch (AppContext.getInstance().getConfig().getInt("decorate_share_icon_type", 0)) {
            case 0: {
                setShareIconAndText(resId, textId);
                break;
            }
            case 1: {
                setShareIconAndText(R.drawable.share_btn_wechat, textId);
                break;
            }
            case 2: {
                setShareIconAndText(R.drawable.share_btn_wechat_moment, textId);
                break;
            }
            case 3: {
                setShareIconAndText(R.drawable.share_btn_qq, textId);
                break;
            }
            case 4: {
                setShareIconAndText(R.drawable.share_btn_qzone, textId);
                break;
            }
            case 5: {
                setShareIconAndText(R.drawable.share_btn_weibo, textId);
                break;
            }
            case 6: {
                if (mediaType == 1 || mediaType == 3) {
                    setShareIconAndText(resId, textId);
                } else {
                    setShareIconAndText(R.drawable.bg_share_btn_meipai, textId);
                }

                break;
            }
            case 7: {
                if (mediaType == 1 || mediaType == 3) {
                    setShareIconAndText(resId, textId);
                } else {
                    setShareIconAndText(R.drawable.bg_share_btn_huoshan, textId);
                }
                break;
            }
            // Type 8 changes neither icon nor text, so whatever setShareButtonIcon or an earlier
            // call set stays.
            case 8:
                break;
            case 9: {
                if (mediaType == 1 || mediaType == 3) {
                    setShareIconAndText(resId, textId);
                } else {
                    setShareIconAndText(R.drawable.bg_share_btn_faceu_profile, textId);
                }
                break;
            }
            default: {
                setShareIconAndText(resId, textId);
                break;
            }
        }
    }

    /**
     * Positions the watermark once the first layout pass has given it a measured size. On that
     * first pass the listener removes itself, so later layouts do not shift the margins again. The
     * view is hidden while its margins change, and only the picture subclass shows it again, 10 ms
     * later.
     */
    private void addWatermarkLayoutListener() {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!watermarkPositioned) {
                    if (rootView.getViewTreeObserver().isAlive()) {
                        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    if (watermarkView != null) {
                        // A face level of "empty" keeps the watermark hidden and leaves
                        // watermarkPositioned false; the listener has already been removed either
                        // way.
                        String faceLevel = getFaceLevelSetting();
                        if ("empty".equals(faceLevel)) {
                            watermarkView.setVisibility(View.GONE);
                        } else {
                            watermarkView.setVisibility(View.GONE);
                            int width = watermarkView.getMeasuredWidth();
                            int height = watermarkView.getMeasuredHeight();
                            RelativeLayout.LayoutParams params =
                                    (RelativeLayout.LayoutParams) watermarkView.getLayoutParams();
                            // Half the status bar height is added first. Ratio 0 subtracts it
                            // again below, ratio 1 keeps it and adds topMarginPx, and ratio 2
                            // keeps just the half bar.
                            int statusBarH = StatusBarUtils.getStatusBarHeight(getContext())/2;
                            params.topMargin = params.topMargin + statusBarH;
                            // The insets are cached in fields: the left one from the layout's left
                            // margin, the bottom one from a dimension resource.
                            if (watermarkLeftMargin == 0) {
                                watermarkLeftMargin = params.leftMargin;
                            }
                            if (watermarkBottomMargin == 0) {
                                watermarkBottomMargin =
                                        (int) getResources().getDimension(R.dimen.decorate_fake_water_mark_bottom_margin);
                            }

                            int screenWidth = DisplayUtil.getScreenWidth();
                            int screenHeight = DisplayUtil.getScreenHeight();

                            if(statusBarH > 0){
                                if (cameraRatio == 1) {
                                    params.topMargin += CameraFilterBase.topMarginPx;
                                } else if (cameraRatio == 0) {
                                    params.topMargin -= statusBarH;
                                }
                            }

                            // Only a positive capture angle takes the rotated branch. A normalized
                            // result of 0, for example from 360, still gets the bottom placement.
                            // An angle outside the four cases keeps its margins and is only
                            // rotated.
                            if (phoneOrigDegrees > 0) {
                                int deg = StringUtils.normalizeDegrees(phoneOrigDegrees);
                                if (deg == 90) {
                                    // At 90 degrees the view goes to the right edge, one inset in.
                                    // With screenWidth 1080, width 200 and inset 30, leftMargin
                                    // becomes 850.
                                    params.leftMargin = screenWidth - width - watermarkLeftMargin;
                                    if (cameraRatio == 2) {
                                        int baseTop = params.topMargin;
                                        // With screenWidth 1080, topMarginPx 100, width 200 and
                                        // inset 30, this adds 950 to the top margin.
                                        params.topMargin = (screenWidth + CameraFilterBase.topMarginPx
                                                - width - watermarkLeftMargin) + baseTop;
                                    } else if (cameraRatio == 1) {
                                        int baseTop = params.topMargin;
                                        // For ratio 1 the preview height is width * 4 / 3. With
                                        // screenWidth = 1080, width 200 and inset 30, this adds
                                        // 1440 - 200 - 30 = 1210 to the top margin.
                                        params.topMargin = (screenWidth * 4 / 3 - width - watermarkLeftMargin) + baseTop;
                                    } else {
                                        int baseTop = params.topMargin;
                                        // Full-height case: with screenHeight 1920, width 200 and
                                        // inset 30, 1690 is added to the top margin.
                                        params.topMargin = (screenHeight - watermarkLeftMargin - width) + baseTop;
                                    }
                                } else if (deg == 180) {
                                    // At 180 degrees the view sits at the right edge as at 90
                                    // degrees, and the top margin grows by the bottom inset, plus
                                    // topMarginPx for ratio 2.
                                    params.leftMargin = screenWidth - width - watermarkLeftMargin;
                                    params.topMargin += watermarkBottomMargin;
                                    if (cameraRatio == 2) {
                                        params.topMargin += CameraFilterBase.topMarginPx;
                                    }
                                } else if (deg == 270) {
                                    // At 270 degrees the view sits at the left edge and moves down
                                    // by the left inset, plus topMarginPx for ratio 2.
                                    params.leftMargin = 0;
                                    params.topMargin += watermarkLeftMargin;
                                    if (cameraRatio == 2) {
                                        params.topMargin += CameraFilterBase.topMarginPx;
                                    }
                                } else if (deg == 0) {
                                    if (cameraRatio == 2) {
                                        // Bottom-aligned inside a square preview that starts
                                        // topMarginPx from the top. With screenWidth = 1080,
                                        // topMarginPx 100, height 60 and bottom margin 40, the top
                                        // margin grows by 1080.
                                        params.topMargin += screenWidth + CameraFilterBase.topMarginPx - height - watermarkBottomMargin;
                                    } else if (cameraRatio == 1) {
                                        params.topMargin += screenWidth * 4 / 3 - height - watermarkBottomMargin;
                                    } else {
                                        // With screenHeight 1920, bottom margin 40 and height 60,
                                        // 1820 is added.
                                        params.topMargin += screenHeight - watermarkBottomMargin - height;
                                    }
                                }
                                watermarkView.setLayoutParams(params);
                                // Rotated opposite to the capture angle, for example -90 for a 90
                                // degree capture.
                                watermarkView.setRotation(-deg);
                            } else {
                                // No positive capture angle: the same bottom placement as the 0
                                // degree case, with no rotation.
                                if (cameraRatio == 2) {
                                    params.topMargin += screenWidth + CameraFilterBase.topMarginPx - height - watermarkBottomMargin;
                                } else if (cameraRatio == 1) {
                                    params.topMargin += screenWidth * 4 / 3 - height - watermarkBottomMargin;
                                } else {
                                    params.topMargin += screenHeight - watermarkBottomMargin - height;
                                }
                                watermarkView.setLayoutParams(params);
                            }
                            //图片的特殊处理.
                            if (BaseDecorateFragment2.this instanceof DecoratePictureFragment) {
                                // Posted after the new layout params, so the picture subclass
                                // shows the watermark only once it has moved; other subclasses
                                // leave it hidden here.
                                mainHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        watermarkView.setVisibility(View.VISIBLE);
                                    }
                                }, 10);
                            }
                            watermarkPositioned = true;
                        }
                    }
                }
            }
        });
    }

    /**
     * Set once placement finishes and checked at the top of the layout listener.
     */
    private boolean watermarkPositioned;
    private int watermarkLeftMargin;
    private int watermarkBottomMargin;

    /**
     * Hides next, cancel and save, then opens the music chooser. Pressing back while the chooser
     * is open brings the panel back.
     */
    protected void resetToolbar() {
        setPanelVisible(false);
        if (decorateHelper != null) {
            decorateHelper.showChooser();
        }
    }

    /**
     * Reports "bgm" only for mediaType 1 or 0; other media types just open the chooser.
     */
    OnClickListener musicClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            dismissGuideTips();
            resetToolbar();

            if (mediaType == 1) {
                ActionTracker.report("bgm", ActionTracker.MediaKind.PIC);
            } else if (mediaType == 0) {
                ActionTracker.report("bgm", ActionTracker.MediaKind.VIDEO);
            }
        }
    };

    OnClickListener wallpaperClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            String wallpaperSticker = null;
            // Only DecorateFragment supplies a sticker path; for any other subclass the support
            // check below receives null.
            if (BaseDecorateFragment2.this instanceof DecorateFragment) {
                wallpaperSticker = ((DecorateFragment) BaseDecorateFragment2.this).wallpaperSticker;
            }
            // Every click clears global setting 199 and hides the red dot before the support
            // check.
            AppContext.getInstance().getGlobalSettings().setInt(199, 0);
            wallpaperRedPoint.setVisibility(View.GONE);

            if (!DisplayUtil.isSupportedPath(wallpaperSticker)) {
                showTipsRes(R.string.str_wall_paper_vedio_unsupport_tips);
            }
        }
    };

    /**
     * Needs bindViews to have run, since all three buttons are dereferenced.
     */
    public void bindClickListeners() {
        cancelButton.setOnClickListener(cancelClickListener);
        saveButton.setOnClickListener(saveClickListener);
        nextButton.setOnClickListener(nextClickListener);
    }

    OnClickListener cancelClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps within 500 ms of the previous one are dropped.
            if (ClickUtils.isFastClick(500L)) {
                return;
            }

            dismissGuideTips();
            // With no decoration, or no editor, the page closes straight away; otherwise the user
            // must confirm the discard.
            if (!hasUnsavedChanges()) {
                close();
                reportActionClick("return");
            } else {
                EventReporter.report("decorate_close");
                showDeleteConfirm();
            }
        }
    };

    OnClickListener nextClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The subclass share action runs first. The no-effect share stats are reported only
            // when effectName is empty, under a photo or video name by mediaType.
            onShareClick();
            if (sharePonyTips != null) {
                sharePonyTips.setVisibility(View.GONE);
            }
            if (StringUtils.isEmpty(effectName)) {
                HashMap<String, String> map = ParamBuilder.buildParams(2);
                if (mediaType == 1) {
                    EventReporter.report("photoWithoutEffectsShareDecorateParams", map);
                } else if (mediaType == 0) {
                    EventReporter.report("videoWithoutEffectsShareDecorateParams", map);
                }
            }
            reportActionClick("share");
        }
    };

    /**
     * Sets result 1001 through finishWithResult(false) before finishing.
     */
    protected void close() {
        finishWithResult(false);
        finish();
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle args, Bundle nameTag) {
        super.onFragmentResult(requestCode, resultCode, args, nameTag);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null && data.getExtras() != null) {
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void finishNow() {
        super.finishNow();
    }

    OnClickListener saveClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The permission label depends on media and length: pictures use save_picture, long
            // videos save_long_video, all others save_video.
            String perm = mediaType == 1 ? "save_picture" :
                    (isLongVideo ? "save_long_video" : "save_video");
            //判断没有存储权限. 跳出去申请.
            if (com.lemon.storage.permission.StoragePermission.INSTANCE.requestIfNeeded(perm)) {
                // The save is deferred; dispatchVisible resumes it when the page shows again with
                // write permission.
                pendingSave = true;
                return;
            }
            saveDecoration();
        }
    };

    /**
     * A press after a successful save closes the page instead of saving again: long videos finish
     * with result 8888, others go through close. Otherwise the save is reported, save and next are
     * locked, performSave is handed the work and the progress stats follow.
     */
    private void saveDecoration() {
        if (ClickUtils.isFastClick(500L)) {
            return;
        }

        if (saveButton.isEndSuccess()) {
            reportActionClick("tick");
            if (isLongVideo) {
                setResult(8888);
                finish();
            } else {
                close();
            }
            return;
        }

        reportActionClick("save");

        EventReporter.report("decorate_save");
        // Save and next stay unclickable while saving. onUserInteract and enableButtons are the paths
        // that bring them back.
        saveButton.setClickable(false);
        nextButton.setClickable(false);

        // Effect usage is reported only when a named effect was applied.
        if (!StringUtils.isEmpty(effectName)) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("save", effectName);
            EventReporter.report("effect_use_status", map);
        }

        if (sharePonyTips != null) {
            sharePonyTips.setVisibility(View.GONE);
        }

        performSave();

        // Runs right after performSave returns, with effectName and the subclass's category and
        // source.
        reportSaveStats();
    }

    /**
     * Subclass save. It is reached from saveDecoration and also directly from the volume-key path,
     * which skips the guard, reporting and button locking done there.
     */
    protected abstract void performSave();

    /**
     * Subclass share action; the next button calls it before anything else.
     */
    protected abstract void onShareClick();

    /**
     * The progress view is hidden in every case. Success shows the success panel. Return code 257
     * shows a centred tip and no panel. Any other failure shows the failure panel.
     */
    PublishProgressView.PublishCallback publishCallback = new PublishProgressView.PublishCallback() {
        @Override
        public void onPublishResult(boolean succ, int retCode, Bitmap bitmap) {
            if (publishProgressView != null) {
                publishProgressView.setVisibility(View.GONE);
            }

            if (succ) {
                showPublishResult(true, bitmap);
            } else {
                if (retCode == 257) {
                    if (getActivity() != null) {
                        ((CommonActivity) getActivity()).showCenterTip(
                                AppContext.getInstance().getContext().getString(
                                        R.string.sns_publish_forbidden_tips));
                    }
                } else {
                    showPublishResult(false, bitmap);
                }
            }
        }
    };

    /**
     * Turns off both clickable and enabled on cancel, next, music and save, then on the editor.
     * enableButtons restores the same set.
     */
    protected void disableButtons() {
        cancelButton.setClickable(false);
        nextButton.setClickable(false);
        musicButton.setClickable(false);
        saveButton.setClickable(false);

        cancelButton.setEnabled(false);
        nextButton.setEnabled(false);
        musicButton.setEnabled(false);
        saveButton.setEnabled(false);

        if (decorateEditor != null) {
            decorateEditor.disableDecorate();
        }
    }

    protected void enableButtons() {
        cancelButton.setClickable(true);
        nextButton.setClickable(true);
        musicButton.setClickable(true);
        saveButton.setClickable(true);

        cancelButton.setEnabled(true);
        nextButton.setEnabled(true);
        musicButton.setEnabled(true);
        saveButton.setEnabled(true);

        if (decorateEditor != null) {
            decorateEditor.enableDecorate();
        }
    }

    /**
     * Preloads eligible ads only when global setting 63, default 1, equals 1. The buttons are
     * re-enabled 1200 ms later when the arguments carry a recommended ad; otherwise the delay is
     * 0, which still posts to a later pass of the main loop.
     */
    protected void showRecommendAds() {
        if (AppContext.getInstance().getGlobalSettings().getInt(63, 1) == 1) {
            for (RecommendAd ad : RecommendAdManager.getAds()) {
                if (RecommendAdManager.shouldPreload(ad)) {
                    RecommendAdManager.preload(ad);
                }
            }
        }

        hasRecommendAd = RecommendAdManager.fromArguments(getArguments()) != null;

        // 有推荐广告时延迟激活按钮.
        long delay = hasRecommendAd ? 1200L : 0L;

        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                enableButtons();
            }
        }, delay);
    }

    protected void onAdsShown() {
    }

    /**
     * Returns a new empty list when there is no editor.
     */
    public ArrayList<String> getTagList() {
        return decorateEditor != null ? decorateEditor.getEmojiIds() : new ArrayList<String>();
    }

    boolean hasTextStickers() {
        return decorateEditor != null && decorateEditor.hasTextContent();
    }

    boolean hasDoodle() {
        return decorateEditor != null && decorateEditor.hasPaintContent();
    }

    /**
     * String setting 20080 decides. Empty or "default" gives "default", "empty" gives "empty", and
     * any other text gives int setting 20081 as text. With 20080 set to some other value and 20081
     * unset, the result is "-1".
     */
    public String getFaceLevelSetting() {
        int intValue = AppContext.getInstance().getAccount().getUserSettings()
                .getInt(20081, -1);
        String str = AppContext.getInstance().getAccount().getUserSettings()
                .getString(20080, "default");
        if (!StringUtils.isEmpty(str) && !str.equals("default")) {
            return str.equals("empty") ? "empty" : String.valueOf(intValue);
        }
        return "default";
    }

    /**
     * Writes doodle, sticker ids, text and face level into CameraSettings, then the music name. An
     * empty name or 无 becomes "empty". Without a music chooser, the previous decorateState is
     * reused.
     */
    public void fillDecorateStats() {
        CameraSettings.setDoodle(hasDoodle() ? "1" : "0");
        CameraSettings.setEmojiIds(getTagList());
        CameraSettings.setText(hasTextStickers() ? "1" : "0");
        CameraSettings.setFaceLevel(getFaceLevelSetting());
        if (decorateHelper != null) {
            decorateState = decorateHelper.getMusicName();
        }
        if (!TextUtils.isEmpty(decorateState)) {
            if (TextUtils.equals(decorateState, "无")) {
                decorateState = "empty";
            }
        } else {
            decorateState = "empty";
        }
        CameraSettings.getInstance().musicName = decorateState;
    }

    /**
     * Fills the shared stats before building, so the JSON reflects the current decoration.
     */
    protected JSONObject buildStatsJson(int newShoot) {
        fillDecorateStats();
        return CameraSettings.buildJson(newShoot);
    }

    public abstract String getStatsSource();

    public abstract String getStatsCategory();

    public void reportSaveStats() {
        DecorateEventReporter.reportProgress(effectName, getStatsCategory(), getStatsSource());
    }

    /**
     * Receives the event map from reportDecorateParams, including the three content flags added
     * there.
     */
    abstract void sendDecorateParams(HashMap<String, String> map);

    public abstract void initSubViews(View rootView);

    /**
     * Does nothing for a non-positive time or an empty tip. A save tip (isSave) appears only while
     * PreviewSuppression reports suppressed, and showing it clears that flag, so each suppression
     * yields one tip. The tip animates only when the save button is visible, but once past these
     * checks its hide is always scheduled after time ms.
     */
    public void showSaveTip(final String tip, int color, long time, boolean isSave) {
        if (time <= 0 || StringUtils.isEmpty(tip)) {
            return;
        }

        if (cancelButton != null && nextButton != null) {
            cancelButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
        }

        // The music button is kept hidden for DecorateFragment.
        if (musicButton != null && BaseDecorateFragment2.this instanceof DecorateFragment) {
            musicButton.setVisibility(View.GONE);
        }

        if (isSave) {
            if (!PreviewSuppression.isSuppressed()) {
                return;
            }

            PreviewSuppression.clearSuppressed();
        }

        if (saveTipText != null && saveButton.getVisibility() == View.VISIBLE) {
            saveTipText.setTextColor(color);
            saveTipText.setText(tip);
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_save_tips);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    if (saveTipText != null) {
                        saveTipText.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            saveTipText.startAnimation(anim);
        }

        // Hides the tip with INVISIBLE, so the layout keeps its space.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (saveTipText != null) {
                    saveTipText.setVisibility(View.INVISIBLE);
                }
            }
        }, time);
    }

    @Override
    protected boolean keepsVisible() {
        return true;
    }

    protected void onDecorateEvent(int msgId, String key, String value) {
    }

    /**
     * Does nothing while the container is still an uninflated ViewStub. A nonzero delay is handed
     * to popupDelayHandler, whose tick comes back here with 0 to hide the container with
     * popupHideAnimation.
     */
    void hidePopupTips(long timeMillis) {
        if (popupTipsContainer instanceof ViewStub) {
            return;
        }
        if (0L != timeMillis) {
            popupDelayHandler.start(timeMillis, 0);
        } else {
            popupTipsContainer.setAnimation(popupHideAnimation);
            popupTipsContainer.setVisibility(View.GONE);
        }
    }

    TickHandler.TickListener popupListener = new TickHandler.TickListener() {
        @Override
        public void onTick() {
            hidePopupTips(0L);
        }
    };

    /**
     * The prompt uses the picture wording for mediaType 1 or 3 and the video wording otherwise.
     * Confirming sets result 1001, reports a return, fades out and dismisses; cancelling only
     * dismisses.
     */
    void showDeleteConfirm() {
        ConfirmDialog dialog = new ConfirmDialog(getActivity());
        String content;
        if (mediaType == 1 || mediaType == 3) {
            content = getString(R.string.str_del_pic_ornot);
        } else {
            content = getString(R.string.str_del_video_ornot);
        }

        dialog.setContent(content);
        dialog.setCancelText(getString(R.string.str_cancel));
        dialog.setOkText(getString(R.string.str_delete));
        dialog.setOkListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finishWithResult(false);
                reportActionClick("return");
                exitWithFade();
                dialog.dismiss();
            }
        });

        dialog.setCancelListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * False without an editor, so cancel and back then close without asking.
     */
    boolean hasUnsavedChanges() {
        return decorateEditor != null && decorateEditor.hasDecorateContent();
    }

    /**
     * true sets RESULT_OK and false sets 1001; both send an empty bundle.
     */
    void finishWithResult(boolean perhapsIntendedForPrepare) {
        Bundle nameTag = new Bundle();
        if (perhapsIntendedForPrepare) {
            setResult2(Activity.RESULT_OK, nameTag);
        } else {
            setResult2(1001, nameTag);
        }
    }

    void resetSaving() {
        isProcessing = false;
    }

    /**
     * Without an effect, the decorate and filter parameter maps (built with 2 and 3) are reported
     * under photo or video names. The event map is always built afterwards. When an editor exists,
     * the text, brush and sticker flags are added as "true" or "false", and the map goes to the
     * subclass.
     */
    void reportDecorateParams() {
        if (StringUtils.isEmpty(effectName)) {
            HashMap<String, String> map;

            map = ParamBuilder.buildParams(2);
            HashMap<String, String> filterMap = ParamBuilder.buildParams(3);

            if (mediaType == 1) {
                EventReporter.report("photoWithoutEffectsSaveDecorateParams", map);
                EventReporter.report("photoWithoutEffectsSaveFilterParams", filterMap);
            } else if (mediaType == 0) {
                EventReporter.report("videoWithoutEffectsSaveDecorateParams", map);
                EventReporter.report("videoWithoutEffectsSaveFilterParams", filterMap);
            }
        }

        HashMap<String, String> decorateParams = DecorateEventReporter.buildEventParams(effectName, phoneDirection, comeFromMultiCamera);
        if (decorateEditor != null) {
            decorateParams.put("添加文字", decorateEditor.hasTextContent() ? "true" : "false");
            decorateParams.put("添加画笔", decorateEditor.hasPaintContent() ? "true" : "false");
            decorateParams.put("添加贴纸", decorateEditor.hasEmojiContent() ? "true" : "false");
        }
        sendDecorateParams(decorateParams);
    }

    /**
     * Any event this listener receives finishes the page at once, without the fade used by the
     * delete confirm.
     */
    private EventListener finishEventListener = new EventListener() {
        @Override
        public boolean onEvent(Event event) {
            finish();
            return false;
        }
    };

    /**
     * Derives preview size, full-screen state and toolbar contrast, then styles the icons and
     * text. previewTopOffset is topMarginPx at scale 1, 0 below 1, and centred above 1. On a 1080
     * x 1920 screen at scale 1.5, previewWidth is 720 and the offset is 600.
     */
    void adjustLayoutForScreen() {
        if (getContext() == null) {
            return;
        }

        //根据比例和分辨率, 得出预览高, 以及距顶的高度. 需要判断是否是全屏.
        previewWidth = (int) (DisplayUtil.getScreenWidth() / previewScale);
        if (previewScale == 1) {
            previewTopOffset = CameraFilterBase.topMarginPx;
        } else if (previewScale < 1) {
            previewTopOffset = 0;
        } else {
            previewTopOffset = (DisplayUtil.getScreenHeight() - previewWidth) / 2;
        }

        // Full screen only when the preview starts at the very top, so at scale 1 it depends on
        // topMarginPx being 0.
        isFullScreen = previewTopOffset == 0;
        brushIconRes = isFullScreen ? R.drawable.camera_btn_brush_normal
                : R.drawable.camera_btn_brush_normal_black;

        int btnHeight = (int) (getContext().getResources().getDimension(R.dimen.decorate_btn_margin_bottom));
        // The background is light when the space left beside the preview is no more than the
        // button margin. At scale 0.75 on a 1080 x 1920 screen, previewWidth is 1440 and 480 px
        // remain. Scale 1 takes neither branch.
        if (previewScale < 1) {
            if (DisplayUtil.getScreenHeight() - previewWidth <= btnHeight) {
                isLightBackground = true;
            }
        } else if (previewScale > 1) {
            if ((DisplayUtil.getScreenHeight() - previewWidth) / 2 <= btnHeight) {
                isLightBackground = true;
            }
        }

        bottomCancelIcon.setBackgroundResource(isLightBackground ?
                R.drawable.camera_btn_return_w : R.drawable.camera_btn_return_b);
        bottomMusicIcon.setBackgroundResource(isLightBackground ?
                R.drawable.save_ic_music_w : R.drawable.save_ic_music_b);
        wallpaperIcon.setBackgroundResource(isLightBackground ?
                R.drawable.ic_set_wallpaper_w : R.drawable.ic_set_wallpaper_b);

        int fontColor;
        if (isLightBackground) {
            fontColor = ContextCompat.getColor(getContext(), R.color.white);
        } else {
            fontColor = ContextCompat.getColor(getContext(), R.color.main_not_fullscreen_color);
        }
        setShareButtonIcon();

        // Shows the pony tips only when both pony checks pass, counts the display, and schedules
        // message 1 to hide them after 5 s if the handler still exists.
        if(PonyDisplayState.getInstance().shouldShowPony()&& PonyDisplayState.getInstance().canShowPonyTip()){
            PonyDisplayState.getInstance().incrementPonyDisplayCount();
            sharePonyTips.setVisibility(View.VISIBLE);
            if (mHandler!=null) {
                mHandler.sendEmptyMessageDelayed(1,5000);
            }
        }

        bottomShareText.setTextColor(fontColor);
        bottomCancelText.setTextColor(fontColor);
        bottomMusicText.setTextColor(fontColor);
        wallpaperText.setTextColor(fontColor);

        // The shadow is added only on light backgrounds; on dark ones the text keeps no shadow.
        if (isLightBackground) {
            int shadowColor = ContextCompat.getColor(getContext(), R.color.black_forty_percent);
            float radius = getContext().getResources().getDimension(R.dimen.common_text_shadow_radius);

            bottomCancelText.setShadowLayer(radius, 0, 0, shadowColor);
            bottomShareText.setShadowLayer(radius, 0, 0, shadowColor);
            bottomMusicText.setShadowLayer(radius, 0, 0, shadowColor);
            wallpaperText.setShadowLayer(radius, 0, 0, shadowColor);
        }
    }

    /**
     * Overrides apply in order: the share icon through setShareIcon when there is no talker, the
     * send icon and text when there is one, and finally the pony drawable whenever pony is shown,
     * which wins over both.
     */
    protected void setShareButtonIcon() {
        int res = isLightBackground ? R.drawable.camera_btn_share_w : R.drawable.camera_btn_share_b;
        if (TextUtils.isEmpty(talkerId)) {
            setShareIcon(res, R.string.str_share);
        } else {
            setShareIconAndText(R.drawable.im_send, R.string.str_send);
        }

        if (PonyDisplayState.getInstance().shouldShowPony()) {
            setShareIconAndText(R.drawable.share_btn_weibo, R.string.str_share);
        }
    }

    /**
     * Does nothing while detached, so an icon chosen then is not applied.
     */
    private void setShareIconAndText(int iconId, int textId) {
        if (getContext() != null) {
            bottomShareIcon.setBackgroundResource(iconId);
            bottomShareText.setText(textId);
        }
    }

    void onPostCreate() {
    }

    /**
     * Clears isProcessing and resets the save button unless it is running. saveDecoration and the
     * volume path branch on isEndSuccess, so this reset decides whether the next press saves or
     * closes.
     */
    @Override
    public void onUserInteract() {
        isProcessing = false;
        if (!saveButton.isRunning()) {
            saveButton.reset();
        }
    }

    @Override
    public void setPanelVisible(boolean showIcons) {
        // The music button is hidden for DecorateFragment whatever showIcons is, and the save tip
        // is hidden whenever the icons go away.
        if (musicButton != null && BaseDecorateFragment2.this instanceof DecorateFragment) {
            musicButton.setVisibility(View.GONE);
        }
        nextButton.setVisibility(showIcons ? View.VISIBLE : View.GONE);
        cancelButton.setVisibility(showIcons ? View.VISIBLE : View.GONE);
        saveButton.setVisibility(showIcons ? View.VISIBLE : View.GONE);
        if (!showIcons && saveTipText != null) {
            saveTipText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setBottomVisible(boolean visible) {
        // Passing true hides the tool layout with a fade-out; passing false shows it with a
        // fade-in.
        toolLayout.setVisibility(visible ? View.GONE : View.VISIBLE);
        toolLayout.startAnimation(visible ? fadeOutAnim : fadeInAnim);
    }

    @Override
    public void onDecorateDone() {
        dismissGuideTips();
    }

    @Override
    public void onDecorateReset() {
    }

    @Override
    public void setEditingState(boolean isEditing) {
    }

    /**
     * True when an editor exists and its isEditing() returns false; only then are volume keys used
     * for saving.
     */
    private boolean isEditingDecorate() {
        return decorateEditor != null && !decorateEditor.isEditing();
    }

    /**
     * Allows a volume-key save to close the page. onResume seeds it from setting 20098, volume
     * presses set it, and finishAfterVolumeSave checks it.
     */
    boolean isVolumeSaveReady;

    /**
     * Keys pass straight to the base class while the page is not visible. Volume keys are always
     * reported, then used for saving when isEditingDecorate holds. Any remaining key goes to the
     * editor. Back then closes the share view, or the music chooser, or asks before discarding
     * decoration.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (!isVisibleState()) {
            return super.onKeyDown(keyCode, event);
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            reportActionClick("volumn");
        }
        if (isEditingDecorate()) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                // After a successful save, a volume key closes the page.
                if (saveButton.isEndSuccess()) {
                    isVolumeSaveReady = true;
                    finishAfterVolumeSave();
                } else if (!saveButton.isRunning() && saveButton.isClickable()) {
                    // Long videos use "save_long_video" on this path. If a permission request
                    // starts, the save resumes from dispatchVisible through pendingSave.
                    String perm = mediaType == 1 ?
                            "save_picture" : (isLongVideo ? "save_long_video" : "save_video");
                    //判断没有存储权限. 跳出去申请.
                    if (com.lemon.storage.permission.StoragePermission.INSTANCE.requestIfNeeded(perm)) {
                        pendingSave = true;
                        return true;
                    }
                    // Saves through performSave directly, skipping saveDecoration's double-tap
                    // guard, its reporting and its button lock.
                    performSave();
                    isVolumeSaveReady = true;

                } else {
                    // While a save is running or the button is locked, the press only marks the
                    // page ready to close.
                    isVolumeSaveReady = true;
                }
                return true;
            }
        }
        // Any key, back included, goes to the editor first, which can consume it before the page
        // handles back.
        if (decorateEditor != null && decorateEditor.onKeyBack(keyCode)) {
            return true;
        }
        //退出页面
        if (keyCode == KeyEvent.KEYCODE_BACK && isVisibleState()) {
            if (shareView != null && shareView.getVisibility() == View.VISIBLE) {
                shareView.hide();
                return true;
            }

            // Closing the chooser also restores the panel that resetToolbar hid.
            if (decorateHelper != null && decorateHelper.closeChooser()) {
                setPanelVisible(true);
                return true;
            }

            if (decorateEditor != null && decorateEditor.hasDecorateContent()) {
                showDeleteConfirm();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Inflates the tip stub on first use and reuses it afterwards; each call replaces its content
     * with one result layout. A tap after success hides it and opens the current account's home
     * page with a slide-in; a tap after failure does nothing. The share event is reported for both
     * outcomes.
     */
    protected void showPublishResult(final boolean succ, Bitmap bitmap) {
        //分享成功失败弹框.
        if (slideUpTipView == null && rootView != null) {
            slideUpTipView = (SlideUpTipView) ((ViewStub) rootView.findViewById(R.id.vs_ly_top_tip)).inflate();
        }

        if (slideUpTipView != null) {
            slideUpTipView.removeAllViews();
            SnsPublishResultLayout resultLayout = new SnsPublishResultLayout(getContext());
            resultLayout.setResult(succ, bitmap);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;

            slideUpTipView.addView(resultLayout, params);
            slideUpTipView.show();
            slideUpTipView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (succ) {
                        slideUpTipView.hide();
                        UserHomeLauncher.openHomePage(getContext(), AppContext.getInstance().getAccount().getUid(), "share_page");
                        ((Activity) getContext()).overridePendingTransition(R.anim.activity_anim_right_in, R.anim.anim_no);
                    }

                }
            });
        }
        reportShareSocial();
    }

    /**
     * Skipped when CameraSettings returns no JSON. Long videos use a separate event name. A JSON
     * error is printed and the event is dropped.
     */
    private void reportShareSocial() {
        JSONObject videoJson = CameraSettings.buildJson(CameraSettings.DEFAULT_SHOOT);
        if (videoJson != null) {
            try {
                videoJson.put("is_gif_emoji", EmojiStatsHolder.getInstance().isGifEmoji);
                videoJson.put("shared_where", "my_page");

                if (isLongVideo) {
                    EventReporter.report("long_video_finish_share_social_media", videoJson, AnalyticsChannel.TOUTIAO);
                } else {
                    EventReporter.report("video_finish_share_social_media", videoJson, AnalyticsChannel.TOUTIAO);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    protected abstract void initCustomUi();

    protected abstract ShareListener createShareResultHandler();

    /**
     * Closes only when the page is ready and visible, after 500 ms, or 1500 ms with a recommended
     * ad. The delayed task checks the activity again, since the page may have detached in the
     * meantime.
     */
    public void finishAfterVolumeSave() {
        if (isVolumeSaveReady && isVisibleState()) {
            long delay = hasRecommendAd ? 1500L : 500L;
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        if (isLongVideo) {
                            setResult(8888);
                            finish();
                        } else {
                            close();
                        }
                    }
                }
            }, delay);
        }
    }

    /**
     * Guarded by isExitAnimating, so repeated calls start one fade. A 200 ms fade-out plays on the
     * base-class root view, and finishNow runs when it ends unless the page is detached or already
     * being removed.
     */
    public void exitWithFade() {
        if (isExitAnimating) {
            return;
        }
        isExitAnimating = true;

        // The local shadows the rootView field and holds the view from getRootView instead.
        View rootView = getRootView();
        if (rootView != null) {
            Animation fadeout = AnimationUtils.loadAnimation(getContext(),
                    R.anim.fadeout);
            fadeout.setDuration(200);
            fadeout.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (getActivity() != null && !isRemoving()) {
                        finishNow();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            rootView.startAnimation(fadeout);
        }
    }

    /**
     * Hides cancel, next, music and wallpaper. An OriginalSoundFragment editor is not hidden but
     * dimmed to half alpha and made unclickable.
     */
    public void hideEditTools() {
        if (cancelButton != null && nextButton != null) {
            cancelButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
        }

        if (musicButton != null) {
            musicButton.setVisibility(View.GONE);
        }

        if (wallpaperButton != null) {
            wallpaperButton.setVisibility(View.GONE);
        }

        if (decorateEditor != null) {
            if (decorateEditor instanceof OriginalSoundFragment) {
                decorateEditor.setButtonsAlpha(0.5f);
                decorateEditor.setButtonsClickable(false);
            }
        }

    }


    @Override
    public void onBackCleanup() {
        reportActionClick("return");
    }

    /**
     * Empty tags are skipped. The picture subclass reports as PIC, and every other subclass as
     * VIDEO.
     */
    private void reportActionClick(String tag) {
        if (!StringUtils.isEmpty(tag)) {
            ActionTracker.report(tag, this instanceof DecoratePictureFragment ?
                    ActionTracker.MediaKind.PIC : ActionTracker.MediaKind.VIDEO);
        }
    }

    /**
     * Read in onCreate and written by onSaveInstanceState with the other capture details.
     */
    private boolean controlVolume = false;

    /**
     * The last music name, normalized to "empty" by fillDecorateStats.
     */
    protected String decorateState = "empty";

    /**
     * Private and never cleared in this class, so exitWithFade starts its fade at most once per
     * instance.
     */
    private boolean isExitAnimating = false;

    /**
     * The guide text is hidden only when it also carries a tag; untagged guide text stays visible.
     */
    protected void dismissGuideTips() {
        if (guideTipsText != null && guideTipsText.getVisibility() == View.VISIBLE && guideTipsText.getTag() != null) {
            guideTipsText.setVisibility(View.GONE);
        }
    }

    /**
     * A centred long toast from the toast_share layout, skipped while detached.
     */
    private void showToast(int resId) {
        if (getActivity() != null) {
            Toast toast = new Toast(getActivity());
            View rootView = View.inflate(getActivity(), R.layout.toast_share, null);
            TextView toastText = (TextView) rootView.findViewById(R.id.tv_toast);
            toastText.setText(resId);
            toast.setView(rootView);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    private void showShareSuccessToast() {
        showToast(R.string.share_success);
    }

    private void showShareFailToast() {
        showToast(R.string.share_failure);
    }

    private void showShareCancelToast() {
        showToast(R.string.share_cancel);
    }


    /**
     * Each share listener shows the matching toast and forwards the outcome with its own ShareType
     * to shareCallbackHandler; the listeners differ only in that type.
     */
    private ShareCallback wechatShareListener = new ShareCallback() {
        @Override
        public void onSuccess() {
            showShareSuccessToast();
            shareCallbackHandler.onShareSuccess(ShareType.SHARE_TYPE_WECHAT);
        }

        @Override
        public void onFailure(int code, String reason) {
            showShareFailToast();
            shareCallbackHandler.onShareFail(ShareType.SHARE_TYPE_WECHAT);
        }

        @Override
        public void onCancel() {
            showShareCancelToast();
            shareCallbackHandler.onShareCancel(ShareType.SHARE_TYPE_WECHAT);
        }
    };

    /**
     * Protected, so subclasses can reach it; its siblings are private.
     */
    protected ShareCallback weiboShareListener = new ShareCallback() {
        @Override
        public void onSuccess() {
            showShareSuccessToast();
            shareCallbackHandler.onShareSuccess(ShareType.SHARE_TYPE_MICROBLOG);
        }

        @Override
        public void onFailure(int code, String reason) {
            showShareFailToast();
            shareCallbackHandler.onShareFail(ShareType.SHARE_TYPE_MICROBLOG);
        }

        @Override
        public void onCancel() {
            showShareCancelToast();
            shareCallbackHandler.onShareCancel(ShareType.SHARE_TYPE_MICROBLOG);
        }
    };

    private ShareCallback wechatTimelineShareListener = new ShareCallback() {
        @Override
        public void onSuccess() {
            showShareSuccessToast();
            shareCallbackHandler.onShareSuccess(ShareType.SHARE_TYPE_WECHATTIMELINE);
        }

        @Override
        public void onFailure(int code, String reason) {
            showShareFailToast();
            shareCallbackHandler.onShareFail(ShareType.SHARE_TYPE_WECHATTIMELINE);
        }

        @Override
        public void onCancel() {
            showShareCancelToast();
            shareCallbackHandler.onShareCancel(ShareType.SHARE_TYPE_WECHATTIMELINE);
        }
    };

    private ShareCallback qqShareListener = new ShareCallback() {
        @Override
        public void onSuccess() {
            showShareSuccessToast();
            shareCallbackHandler.onShareSuccess(ShareType.SHARE_TYPE_TECENTQQ);
        }

        @Override
        public void onFailure(int code, String reason) {
            showShareFailToast();
            shareCallbackHandler.onShareFail(ShareType.SHARE_TYPE_TECENTQQ);
        }

        @Override
        public void onCancel() {
            showShareCancelToast();
            shareCallbackHandler.onShareCancel(ShareType.SHARE_TYPE_TECENTQQ);
        }
    };

    private ShareCallback qzoneShareListener = new ShareCallback() {
        @Override
        public void onSuccess() {
            showShareSuccessToast();
            shareCallbackHandler.onShareSuccess(ShareType.SHARE_TYPE_QZONE);
        }

        @Override
        public void onFailure(int code, String reason) {
            showShareFailToast();
            shareCallbackHandler.onShareFail(ShareType.SHARE_TYPE_QZONE);
        }

        @Override
        public void onCancel() {
            showShareCancelToast();
            shareCallbackHandler.onShareCancel(ShareType.SHARE_TYPE_QZONE);
        }
    };
    /**
     * Main-looper handler for the pony tips. Once message 1 hides the tips, it clears this field,
     * so later adjustLayoutForScreen and onDestroy calls skip it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: {
                    if(null != sharePonyTips){
                        sharePonyTips.setVisibility(View.GONE);
                        mHandler = null;
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

}
