/*
 * Base camera fragment that links the live preview to an effect panel presenter, a camera-switch
 * button, a tap-to-focus indicator, a filter-name label and an image-backed web entry button.
 * onInitView finds the views and registers the filter-change listener. initEffects, and later
 * onEffectsReady through initEffectController, build and attach the presenter, which calls back
 * through the EffectParentListener and EffectFilterListener methods to set levels and filters on
 * the base class. The integer cameraRatio (the code handles 0, 1 and 2) sets the preview size,
 * layout margins, touch offsets, skeleton mode and web button position. Panel visibility and the
 * h5Hidden and effectSuspended flags decide whether the web button is loaded and shown.
 */
package com.teltenia.camerapro.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lemon.faceu.common.events.FilterSwitchEvent;
import com.lemon.faceu.common.util.DisplayUtil;
import com.lemon.faceu.common.util.ClickUtils;
import com.lemon.faceu.common.util.StatusBarUtils;
import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.common.config.LevelConfig;
import com.lemon.faceu.editor.config.StickerConfigActivity;
import com.lemon.faceu.openglfilter.gpuimage.base.FilterEffect;
import com.lemon.faceu.openglfilter.gpuimage.base.FilterItem;
import com.lemon.faceu.plugin.camera.base.CameraBaseFragment;
import com.lemon.faceu.plugin.camera.actions.CameraActions;
import com.lemon.faceu.plugin.camera.misc.FilterMaterial;
import com.lemon.faceu.plugin.camera.misc.PreviewSize;
import com.lemon.faceu.sdk.event.Event;
import com.lemon.faceu.sdk.event.EventBus;
import com.lemon.faceu.sdk.event.EventListener;
import com.lemon.faceu.sdk.utils.Logger;
import com.lemon.faceu.sdk.utils.StringUtils;
import com.lm.skeleton.SkeletonManager;
import com.teltenia.camerapro.R;
import com.teltenia.camerapro.analytics.report.EventReporter;
import com.teltenia.camerapro.camera.controller.main.shutter.ShutterController;
import com.teltenia.camerapro.effect.EffectFragment.EffectParentListener;
import com.teltenia.camerapro.effect.EffectFragment.EffectFilterListener;
import com.teltenia.camerapro.effect.EffectPanelPresenter;
import com.teltenia.camerapro.effect.FilterTextView;
import com.teltenia.camerapro.state.CameraStateHolder;
import com.teltenia.camerapro.stats.CameraStats;
import com.teltenia.camerapro.uimodule.activity.BaseFragment;
import com.teltenia.camerapro.uimodule.view.EffectsButton;
import com.teltenia.camerapro.view.CameraBgView;
import com.teltenia.camerapro.view.CameraFocusView;
import com.teltenia.camerapro.webjs.H5EntranceController;
import com.teltenia.camerapro.webjs.WebJSActivity;

import org.json.JSONObject;

public abstract class CameraFilterBase extends CameraBaseFragment implements EffectParentListener, EffectFilterListener {
    /**
     * Root view passed to onInitView. Every view lookup goes through it, so methods that use it
     * must run after onInitView.
     */
    protected View rootView;
    protected FragmentManager childFragmentManager;
    protected ShutterController mainController;
    /**
     * Stays null until initEffects creates it, which is why nearly every call on it is guarded.
     */
    protected EffectPanelPresenter effectController;
    protected FilterTextView filterNameView;
    /**
     * hideControls, setControlsAlpha, showControls, disableButtons, enableButtons and
     * playSwitchAnimation use this without a null check, so the layout must contain
     * btn_switch_camera before any of them runs.
     */
    public EffectsButton switchCameraButton;
    protected CameraFocusView focusView;
    CameraBgView cameraBgView;
    protected String filterKey = "";
    /**
     * Snapshot of faceManager's face level, taken in initEffectController.
     */
    protected int faceLevel = 0;
    /**
     * Within this class only updateCameraRatio assigns it. In updateLayoutParams, 0 fills the
     * parent, 1 gives a preview height of width × 4/3 and any other value gives a square preview.
     */
    protected int cameraRatio = 0;
    /**
     * Half the status bar height, set in onInitView. For example, a 48px status bar gives 24.
     */
    protected int topBarOffset;
    protected EffectsButton h5EntranceButton;
    /**
     * These pixel margins are computed once, when the class loads, from dp values on the current
     * display density.
     */
    public static final int topMarginPx = DisplayUtil.dpToPx(64F);
    public static final int bottomMarginPx = DisplayUtil.dpToPx(135F);
    public static final int sideMarginPx = DisplayUtil.dpToPx(64f);
    /**
     * True while the three effect containers sit 20dp higher than normal. It lets
     * negativeBarListener undo the shift exactly once.
     */
    private boolean negativeBarShifted = false;
    /**
     * One Glide target bound to the web button and reused by refreshH5Entrance and
     * reloadH5Entrance, so each load lands on the same view.
     */
    private Target<Drawable> h5Target;
    /**
     * Set by hideH5Entrance and cleared by refreshH5Entrance. While set, a finished image load
     * does not make the button visible, and reloadH5Entrance does nothing.
     */
    private boolean h5Hidden = false;
    /**
     * Set by hideControls and cleared by showControls. While set, refreshH5Entrance hides the web
     * button instead of loading its image.
     */
    private boolean effectSuspended = false;
    protected FilterItem filterItem;

    protected CameraFilterBase() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null) {
            Intent intent = activity.getIntent();
            intent.getParcelableExtra("ad_play");
        }
    }

    @Override
    protected void onInitView(View root, Bundle savedInstanceState) {
        super.onInitView(root, savedInstanceState);
        Logger.i("CameraFilterBase", "initView");
        // Stores half the status bar height. This value is later added to top margins and
        // subtracted from touch coordinates.
        topBarOffset = StatusBarUtils.getStatusBarHeight(getContext()) / 2;
        setBackEnabled(false);
        if (null != getActivity()) {
            // The full-screen flag hides the status bar for the camera screen.
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        childFragmentManager = getChildFragmentManager();

        rootView = root;
        cameraBgView = (CameraBgView) rootView.findViewById(R.id.view_camera_bg);
        if (cameraBgView != null) {
            cameraBgView.setCameraBgAnimLsn(cameraBgAnimListener);
            // The background gets the current ratio before its first layout. Later changes reach
            // it through updateRatio.
            cameraBgView.setCameraRatio(cameraRatio);
            cameraBgView.setOnNegativeBarListener(negativeBarListener);
        }
        // Matches the skeleton mode to the starting ratio. updateCameraRatio repeats this call on
        // each change.
        resizeSkeleton(cameraRatio);

        // h5 entry init
        initH5Entrance();
        switchCameraButton = (EffectsButton) rootView.findViewById(R.id.btn_switch_camera);
        if (switchCameraButton != null) {
            switchCameraButton.setOnClickEffectButtonListener(switchButtonListener);
            // The button's selected state mirrors the camera facing: selected means the front
            // camera.
            switchCameraButton.setSelected(isFrontCamera());
        }
        focusView = (CameraFocusView) rootView.findViewById(R.id.iv_focus_anim_view);
        filterNameView = (FilterTextView) rootView.findViewById(R.id.tv_choose_filter_filter_name);
        // Registered here and unregistered in onDestroyView, so the listener lives exactly as long
        // as the view.
        EventBus.getInstance().register("FilterChangeEvent", filterSwitchListener);
    }

    @Override
    public void onPause3() {
        if (effectController != null) {
            effectController.pauseAll();
        }
    }

    @Override
    public void onHide() {
        if (effectController != null) {
            effectController.hideAll();
        }
    }

    @Override
    public void onShow() {
        if (effectController != null) {
            effectController.showAll();
        }
    }

    public void releaseEffect() {
        if (effectController != null) {
            // Asks the presenter to dismiss its beauty bar.
            effectController.dismissBeautyBar();
        }
    }

    public void resumeEffect() {
        if (effectController != null) {
            // Asks the presenter to dismiss its filter bar.
            effectController.dismissFilterBar();
        }
    }

    public void disableEffects() {
        if (effectController != null) {
            effectController.setStyleBarShown(false);
        }
    }

    protected void toggleCamera() {
        // Flips the facing. The new value is written to preferences as 1 for front and 0 for rear
        // before setCameraFacing runs.
        boolean front = !isFrontCamera();
        AppContext.getInstance().getPreferences().setInt(20001, front ? 1 : 0);
        setCameraFacing(front);
    }

    @Override
    protected void onCameraStop() {

    }

    @Override
    public void onStart() {
        // The presenter starts first, then the web button is hidden if any bar is open, or
        // reloaded otherwise. The base onStart runs last.
        if (effectController != null)
            effectController.onStart();
        if (isEffectShowing()) {
            hideH5Entrance();
        } else {
            refreshH5Entrance();
        }
        super.onStart();
    }

    boolean isEffectShowing() {
        // False when there is no presenter yet, so in that case the web button is treated as
        // allowed.
        return effectController != null && effectController.isAnyBarShown();
    }

    protected void hideControls() {
        // Set first so that any refreshH5Entrance during the hidden period hides the web button
        // instead of loading it.
        effectSuspended = true;
        if (effectController != null) {
            effectController.hideBars();
        }
        switchCameraButton.setVisibility(View.GONE);
        rootView.findViewById(R.id.tv_switch_camera).setVisibility(View.GONE);
        if (h5EntranceButton != null) {
            // Any running animation on the button is cleared before it is set to GONE.
            h5EntranceButton.clearAnimation();
            h5EntranceButton.setVisibility(View.GONE);
        }
    }
	
	protected void setControlsAlpha(float alpha) {
        if (effectController != null) {
            effectController.setBarsAlpha(alpha);
        }
        switchCameraButton.setAlpha(alpha);
        if (h5EntranceButton != null) {
            h5EntranceButton.setAlpha(alpha);
        }
    }

    protected void showControls() {
        // Reverses hideControls. The web entry is only reloaded when the controller reports
        // entries, and it first notes that an entry was shown. Bar visibility is recomputed last.
        effectSuspended = false;
        switchCameraButton.setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.tv_switch_camera).setVisibility(View.VISIBLE);
        if (H5EntranceController.getInstance().hasEntries()) {
            H5EntranceController.getInstance().onEntryShown();
            reloadH5Entrance();
        }
        if (effectController != null) {
            effectController.refreshBarsVisibility();
        }
    }

    protected void updateCameraRatio(int ratio, boolean updateStatus) {
        Logger.i("CameraFilterBase", "update camera ratio %d", ratio);
        // Does nothing when the ratio is unchanged. Otherwise the preview layout, preview,
        // background, presenter and skeleton all get the new ratio, in that order.
        if (cameraRatio != ratio) {
            cameraRatio = ratio;
            // When updateStatus is true, the new ratio is also written to preferences, so going
            // from 0 to 1 stores 1.
            if (updateStatus) {
                AppContext.getInstance().getPreferences().setInt(25, cameraRatio);
            }
            updateLayoutParams();
            refreshPreview(true);
            cameraBgView.updateRatio(cameraRatio);
            if (effectController != null) {
                effectController.updateCameraRatio(ratio);
            }
            resizeSkeleton(cameraRatio);
        }
    }

    public void updateLayoutParams() {
        RelativeLayout.LayoutParams layoutParams;
        RelativeLayout.LayoutParams filterViewLayoutParams;
        double rate;
        // Ratio 0 uses a full-parent layout with no top margin, so the status bar offset reported
        // below is 0.
        if (0 == cameraRatio) {
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            filterViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
        } else {
            if (1 == cameraRatio) {
                rate = 1.3333333333333333;
            } else {
                rate = 1.0;
            }
            int width = DisplayUtil.getScreenWidth();
            // Worked example: a screen width of 1080 gives a height of 1440 for ratio 1 and 1080
            // for a square preview.
            int height = (int) (width * rate);
            layoutParams = new RelativeLayout.LayoutParams(width, height);
            filterViewLayoutParams = new RelativeLayout.LayoutParams(width, height);
            // A square preview always gets the top margin. A 4:3 preview only gets it when there
            // is a status bar offset, otherwise it sits at the top. For example, with topMarginPx
            // 192 and an offset of 24, the margin is 216.
            if (rate == 1.0 || topBarOffset > 0) {
                layoutParams.topMargin = topMarginPx + topBarOffset;
                filterViewLayoutParams.topMargin = topMarginPx + topBarOffset;
            }
        }
        // Reports the margin actually used, which computeTouchPoint mirrors when it converts taps.
        DisplayUtil.setStatusBarOffset(layoutParams.topMargin);
        previewView.setLayoutParams(layoutParams);

        // The web button follows the new preview geometry unless a panel covers it.
        if (!isEffectShowing())
            refreshH5Entrance();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The presenter writes its own state into the bundle before the base saves it.
        super.onSaveInstanceState(effectController != null ? effectController.saveState(outState) : outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys go straight to the base. Back, while the fragment is visible, is consumed
        // only if consumeBackPress closed something.
        if (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && keyCode != KeyEvent.KEYCODE_VOLUME_UP) {
            if (keyCode == KeyEvent.KEYCODE_BACK && isVisibleState()) {
                if (consumeBackPress()) {
                    return true;
                }
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void disableButtons() {
        super.disableButtons();
        switchCameraButton.setClickable(false);
        if (effectController != null) {
            effectController.disableButtons();
        }
    }

    @Override
    protected void enableButtons() {
        super.enableButtons();
        switchCameraButton.setClickable(true);
        if (effectController != null) {
            effectController.enableButtons();
        }
    }

    @Override
    protected PreviewSize getPreviewSize() {
        // Ratios 1 and 2 ask for the wide preview size, or its HD form when isHdMode is true.
        // Ratio 0 and any other value return null.
        if (1 == cameraRatio || 2 == cameraRatio) {
            return isHdMode() ? PreviewSize.HD_WideScreen : PreviewSize.WideScreen;
        } else {
            return null;
        }
    }

    @Override
    public void onPause() {
        Logger.d("event", "parent onPause");
        super.onPause();
    }

    @Override
    protected void onCameraReady() {
        super.onCameraReady();
    }

    @Override
    protected void initEffects() {
        super.initEffects();
        // Creates and sets up the presenter only once. Fragments are first ensured as visible,
        // then the presenter receives the current ratio.
        if (effectController == null) {
            effectController = new EffectPanelPresenter(rootView, this);
            effectController.init();
            effectController.ensureFragments(true, getChildFragmentManager(), isStateSaved(), this, this, cameraRatio);
            effectController.updateCameraRatio(cameraRatio);
        }
        // If panel 1 or 2 is hidden, the fragments are ensured again with the real visibility.
        // Otherwise, stickers that are already loaded are replayed with a reset value of -1.
        if (effectController.isPanelHidden(1) || effectController.isPanelHidden(2)) {
            reinitEffects();
        } else if (effectController.getStickers() != null) {
            onStickersLoaded(effectController.getStickers(), -1);
        }
    }

    @Override
    protected void onEffectsReady() {
        super.onEffectsReady();
        // Runs the same setup that reinitEffects uses, now that the effects are ready.
        initEffectController();
    }

    @Override
    public void setFilterInfo(int lastBeautyFilter, String lastBeautyFilterNo, int curBeatyLevel, int curFilterLevel,
                              String curBeautyLevelNo, FilterItem filterItem) {

        super.setFilterInfo(lastBeautyFilter, lastBeautyFilterNo, curBeatyLevel,
                curFilterLevel, curBeautyLevelNo, filterItem);
        this.filterItem = filterItem;
        if (this.filterItem != null) {
            // Replaces the item's level with the saved level under its level key, defaulting to 80
            // when nothing is saved.
            int filterLevel = AppContext.getInstance().getLevels().getInt(filterItem.getLevelKey(), 80);
            this.filterItem.setFilterLevel(filterLevel);
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getInstance().unregister("FilterChangeEvent", filterSwitchListener);
        super.onDestroyView();
    }

    @Override
    protected boolean handleTouch(final MotionEvent event) {
        // Order of handling: first the base, then closing open panels, then the consumeTouch hook,
        // and only then focus or metering.
        if (super.handleTouch(event)) {
            return true;
        }
        // A tap that closes panels is swallowed, and onDelayedTouch runs 300ms later.
        if (handleBackPress(true)) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onDelayedTouch();
                }
            }, 300L);
            return true;
        } else if (consumeTouch(event)) {
            return true;
        }
        if (!isTouchBlocked() && cameraHandle != null) {
            // The focus indicator is drawn at the tap in either mode, as long as both views exist.
            if ((isAutoFocusMode() || isMeteringMode()) && focusView != null && previewView != null) {
                focusView.focusAt(event.getX(), event.getY());
            }
            // The front camera meters and the rear camera auto-focuses. With the other
            // combinations, only the indicator is shown.
            if (isMeteringMode() && isFrontCamera()) {
                onMetering(event);
            } else if (isAutoFocusMode() && !isFrontCamera()) {
                onAutoFocus(event);
            }
        }
        // Returns false even after a focus request, so the caller may still handle the event.
        return false;
    }

    boolean isTouchBlocked() {
        // Hook that blocks focus and metering when it returns true. It returns false here.
        return false;
    }

    @Override
    protected void playSwitchAnimation() {
        super.playSwitchAnimation();

        ScaleAnimation scaleAnimation = createZoomAnimation();
        scaleAnimation.setAnimationListener(zoomAnimListener);
        switchCameraButton.startAnimation(scaleAnimation);
    }

    ScaleAnimation createZoomAnimation() {
        // A 1.0 to 1.2 pulse around the button's centre lasting 50ms. zoomAnimListener switches
        // the camera when the pulse ends.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1.2f, 1f, 1.2f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(50);
        return scaleAnimation;
    }

    @Override
    protected void onZoom(float zoom) {
        // Zoom requests are passed straight to applyZoom.
        applyZoom(zoom);
    }

    @Override
    protected void onPreviewStopped() {

    }

    protected boolean consumeTouch(MotionEvent event) {
        // Hook that lets subclasses swallow a tap before focus handling. It returns false here.
        return false;
    }

    private void initH5Entrance() {
        h5EntranceButton = (EffectsButton) rootView.findViewById(R.id.h5_entrance_btn);
        if (h5EntranceButton != null) {
            h5Target = new ViewTarget<EffectsButton, Drawable>(h5EntranceButton) {
                @Override
                public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                    // The loaded image becomes the button background. The button is only shown and
                    // re-laid out when it is not hidden and the fragment is visible.
                    h5EntranceButton.setBackgroundDrawable(drawable);
                    if (!h5Hidden && isVisibleState()) {
                        h5EntranceButton.setVisibility(View.VISIBLE);
                        layoutH5Entrance();
                    }
                }

                @Override
                public void onLoadFailed(Drawable drawable) {
                    super.onLoadFailed(drawable);
                    // A failed load hides the button instead of leaving an old or empty
                    // background.
                    h5EntranceButton.setVisibility(View.GONE);
                }
            };
        }
        // Called even when the button is missing, because bindH5Click checks for null itself.
        bindH5Click();
    }

    /** A face-shape level dragged on the beauty panel reaches the renderer. */
    @Override
    public void onLevelChanged(long thinFaceType, int type, int level) {
        setLevel(type, level);
    }

    /** The face-shape levels of the model go back to their stored or default values. */
    @Override
    public void onReset(long thinFaceType) {
        onFilterRemoved(thinFaceType);
    }

    /** A special beauty type (14) was confirmed: the beauty filter is applied again. */
    @Override
    public void onSpecialTypeSelected() {
        applyBeautyFilter();
    }

    /** A panel's own fold button: the open panel goes down. */
    @Override
    public void onEffectReset() {
        closeEffectPanel(true);
    }

    @Override
    public void onFilterReset() {
        Logger.d("CameraFilterBase", "updateFaceDetector()");
        // Resetting the filter refreshes the face detector.
        updateFaceDetector();
    }

    @Override
    public void onStickersLoaded(FilterMaterial[] filterShowDatas, int initFilterResetValue) {
        Logger.d("CameraFilterBase", "doUpdateFilterDataList  filterShowDatas:" + filterShowDatas);
        // Passes the loaded materials and reset value to setFilterList unchanged.
        setFilterList(filterShowDatas, initFilterResetValue);
    }

    @Override
    public void onFilterSelected(long oldId, int type, int level) {
        // Like onLevelChanged, passes the type and level to setLevel unchanged.
        setLevel(type, level);
    }

    @Override
    public void onFilterRemoved(long oldId) {
        Logger.d("CameraFilterBase", "onLevelReset()");
        // Restores the eleven level types from 90001 to 90011 to LevelConfig's value for this id.
        // The long id is cast to int first.
        setLevel(90001, LevelConfig.getLevelValue((int) oldId, 90001));
        setLevel(90002, LevelConfig.getLevelValue((int) oldId, 90002));
        setLevel(90003, LevelConfig.getLevelValue((int) oldId, 90003));
        setLevel(90004, LevelConfig.getLevelValue((int) oldId, 90004));
        setLevel(90005, LevelConfig.getLevelValue((int) oldId, 90005));
        setLevel(90006, LevelConfig.getLevelValue((int) oldId, 90006));
        setLevel(90007, LevelConfig.getLevelValue((int) oldId, 90007));
        setLevel(90008, LevelConfig.getLevelValue((int) oldId, 90008));
        setLevel(90009, LevelConfig.getLevelValue((int) oldId, 90009));
        setLevel(90010, LevelConfig.getLevelValue((int) oldId, 90010));
        setLevel(90011, LevelConfig.getLevelValue((int) oldId, 90011));
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        super.onLoadingChanged(isLoading);
    }

    @Override
    public void onFilterChanged(long filterId) {
        Logger.d("CameraFilterBase", "onFaceModeLevelChanged  filterId:" + filterId);
        // Passes the id to applyFilterId.
        applyFilterId(filterId);
    }

    @Override
    public boolean hasFilterFocus() {
        // Reports the base class's filter focus to the presenter.
        return isFilterFocused();
    }

    /** A panel's bar started going down. */
    @Override
    public void onFilterBarDown() {
        onEffectBarDismiss();
    }

    @Override
    public void onPageChanged(int page, boolean isShow) {
        Logger.d("CameraFilterBase", "effectOrFilterBtnClick  clickBtnType:" + page + ",isShowContent:" + isShow);
        // The web button is hidden while a panel page is shown and brought back when it closes.
        if (isShow) {
            hideH5Entrance();
        } else {
            refreshH5Entrance();
        }
    }

    private void layoutH5Entrance() {
        // Both sizes read the same dimension. The height stays at that size, and the width follows
        // the background's aspect ratio. For example, a 200×100 drawable with a size of 60 gives a
        // width of 120.
        int h5BtnPaddingTop = getDimensionPixelSize(R.dimen.h5_btn_size);
        int h5BtnPaddingLeft = getDimensionPixelSize(R.dimen.h5_btn_size);
        int w = h5EntranceButton != null && h5EntranceButton.getBackground() != null ?
                (int) (1.0f * h5EntranceButton.getBackground().getIntrinsicWidth()
                        / h5EntranceButton.getBackground().getIntrinsicHeight() * h5BtnPaddingLeft) :
                h5BtnPaddingTop;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w, h5BtnPaddingLeft);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
        switch (cameraRatio) {
            // Full screen and square ratios put the button bottomMarginPx above the bottom.
            case 0: {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.bottomMargin = bottomMarginPx;
                break;
            }
            case 1: {
                if (mainController != null) {
                    int area = topBarOffset > 0 ? (topBarOffset + topMarginPx) : 0;
                    // Integer division: a width of 1080 gives a preview height of 1440. The button
                    // goes to the bottom only if the space left below the 4:3 preview, the shutter
                    // area, 15dp, the button and the top offset is positive. For example,
                    // 2340−1440−500−45−180−216 = −41, so it goes to the top instead.
                    if (DisplayUtil.getScreenHeight() - DisplayUtil.getScreenWidth() / 3 * 4
                            - mainController.getViewHeight()
                            - DisplayUtil.dpToPx(15F) - layoutParams.height - area > 0) {
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        layoutParams.bottomMargin = bottomMarginPx;
                        break;
                    }
                }
                // Top placement puts the button's bottom edge on the preview's bottom edge,
                // shifted by the same offset and margin as the preview. With the numbers above,
                // that is 1440−180+24+192 = 1476. When mainController is null, this branch is
                // always used.
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                if (topBarOffset > 0) {
                    layoutParams.topMargin = DisplayUtil.getScreenWidth() / 3 * 4 - layoutParams.height + topBarOffset + topMarginPx;
                } else {
                    layoutParams.topMargin = DisplayUtil.getScreenWidth() / 3 * 4 - layoutParams.height;
                }
                break;
            }
            case 2: {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.bottomMargin = bottomMarginPx;
                break;
            }
        }
        if (h5EntranceButton != null && layoutParams != null)
            h5EntranceButton.setLayoutParams(layoutParams);
    }

    protected void refreshH5Entrance() {
        // Cleared first, so a later successful load is allowed to show the button.
        h5Hidden = false;
        if (h5EntranceButton != null) {
            // Nothing happens unless isH5Enabled returns true, and it returns false here.
            // Subclasses turn the entry on.
            if (isH5Enabled()) {
                if (!effectSuspended) {
                    String imgUrl = H5EntranceController.getInstance().getCurrentImageUrl();
                    if (!StringUtils.isEmpty(imgUrl)) {
                        // The image is loaded at the button's current size. An empty URL skips the
                        // load but still re-lays out the button.
                        RequestOptions options = new RequestOptions()
                                .override(h5EntranceButton.getWidth(), h5EntranceButton.getHeight());
                        Glide.with(h5EntranceButton)
                                .load(imgUrl)
                                .apply(options)
                                .into(h5Target);
                    }
                } else if (h5EntranceButton != null) {
                    h5EntranceButton.setVisibility(View.GONE);
                }
                layoutH5Entrance();
            }
        }
    }

    private int getDimensionPixelSize(int id) {
        // Truncates the float dimension toward zero, so 52.5px becomes 52.
        return (int) AppContext.getInstance().getContext().getResources().getDimension(id);
    }

    protected void hideH5Entrance() {
        if (h5EntranceButton != null) {
            h5EntranceButton.clearAnimation();
            h5EntranceButton.setVisibility(View.GONE);
        }
        h5Hidden = true;
    }

    public boolean isH5Enabled() {
        return false;
    }

    protected abstract void initEffectViews();

    protected boolean consumeBackPress() {
        // The Back key closes panels without animation. A tap closes them with animation through
        // handleTouch.
        return handleBackPress(false);
    }

    protected void onDelayedTouch() {
        if (effectController != null) {
        }
    }

    /** Hold-to-compare: the preview without the effects while shown. */
    public void showOriginal(boolean show) {
        if (cameraHandle != null) {
            // Effects are turned off while show is true and back on when it is false.
            cameraHandle.setEffectsEnabled(!show);
        }
    }

    protected boolean handleBackPress(boolean animate) {
        // True only when a presenter exists and resetFilters reports that something was reset.
        // Back and taps rely on this to close panels before doing anything else.
        return effectController != null && effectController.resetFilters(animate);
    }

    /** The base's close hook (the camera screen's Back and swipe reset) closes the open panels. */
    @Override
    protected boolean closeEffectPanel(boolean animate) {
        return handleBackPress(animate);
    }

    public boolean handleBack() {
        if (effectController != null) {
            // The result of canGoBack is not used, and the method returns true.
            effectController.canGoBack();
        }
        return true;
    }

    public boolean handleKeyBack(boolean animate) {
        // Both branches end in true, because handleBack returns true.
        return animate ? true : handleBack();
    }

    protected boolean isEffectVisible() {
        // The result comes from the presenter's clearFilterParams.
        return effectController != null && effectController.clearFilterParams();
    }

    @Override
    protected void onChildInvisible(BaseFragment baseFragment) {
        super.onChildInvisible(baseFragment);
        if (effectController != null) {
            // The presenter is paused whenever a child fragment becomes invisible.
            effectController.onPause();
        }
    }

    @Override
    protected void onResumeCamera() {
        // The camera is marked active before the base resumes it. The presenter resumes after
        // that, and any filter name left on screen is hidden.
        CameraStateHolder.setCameraActive(true);
        super.onResumeCamera();
        if (effectController != null) {
            effectController.onResume();
        }

        if (null != filterNameView) {
            filterNameView.hideText();
        }
    }

    CameraBgView.AnimListener cameraBgAnimListener = new CameraBgView.AnimListener() {
        @Override
        public void onAnimEnd() {
            // When the background animation finishes, the background is reset.
            resetBackground();
        }
    };

    Animation.AnimationListener zoomAnimListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Switches the camera only after the pulse from createZoomAnimation ends, then logs
            // the new facing.
            toggleCamera();

            CameraStats.logEvent(isFrontCamera() ? "front" : "rear", "double_click_screen");
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    EffectsButton.EffectButtonClickListener switchButtonListener = new EffectsButton.EffectButtonClickListener() {
        @Override
        public void onClickEffectButton() {
            // A tap on the switch button toggles at once, with no pulse, and logs the new facing.
            toggleCamera();

            CameraStats.logEvent(isFrontCamera() ? "front" : "rear", "click_icon");
        }
    };

    View.OnClickListener stickerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Opens StickerConfigActivity from an intent built on the application context.
            Intent intent = new Intent(getContext().getApplicationContext(), StickerConfigActivity.class);
            getActivity().startActivity(intent);
        }
    };

    private CameraBgView.NegativeBarListener negativeBarListener = new CameraBgView.NegativeBarListener() {
        @Override
        public void onNegativeBar(final int offset) {
            // Runs 50ms later, and only for ratio 2 while no panel is open. The shift runs after
            // the synchronous index and ratio updates below.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (cameraBgView != null && cameraRatio == 2) {
                        if (isEffectShowing()) {
                            return;
                        }
                        if (effectController == null) {
                            return;
                        }
                        RelativeLayout.LayoutParams filterLayoutParams = effectController.getFilterParams();
                        RelativeLayout.LayoutParams beautyLayoutParams = effectController.getBeautyParams();
                        RelativeLayout.LayoutParams styleLayoutParams = effectController.getStyleParams();
                        // The two 40dp terms cancel out, so distance equals the screen height
                        // minus the beauty container's top margin.
                        int distance = DisplayUtil.getScreenHeight() - beautyLayoutParams.topMargin
                                - DisplayUtil.dpToPx(40F) + DisplayUtil.dpToPx(40F);
                        // When the containers already clear the background's bottom area and are
                        // not shifted, nothing moves.
                        if (distance <= cameraBgView.getTargetRectBottomHeight() && !negativeBarShifted) {
                            return;
                        }
                        // A positive offset moves all three containers up 20dp. Any other offset
                        // moves them back down, but only if they were shifted, so repeated calls
                        // never push them below their original place.
                        if (offset > 0) {
                            beautyLayoutParams.topMargin -= DisplayUtil.dpToPx(20F);
                            filterLayoutParams.topMargin -= DisplayUtil.dpToPx(20F);
                            styleLayoutParams.topMargin -= DisplayUtil.dpToPx(20F);
                            negativeBarShifted = true;
                        } else if (negativeBarShifted){
                            beautyLayoutParams.topMargin += DisplayUtil.dpToPx(20F);
                            filterLayoutParams.topMargin += DisplayUtil.dpToPx(20F);
                            styleLayoutParams.topMargin += DisplayUtil.dpToPx(20F);
                            negativeBarShifted = false;
                        }
                        effectController.setContainerParams(filterLayoutParams, beautyLayoutParams, styleLayoutParams);
                    }

                }
            }, 50);
            if (effectController != null) {
                // Reapplies indexes 1, 2 and 3 and the current ratio right away, before the
                // delayed run.
                effectController.setFilterIndex(1);
                effectController.setFilterIndex(2);
                effectController.setFilterIndex(3);

                effectController.updateCameraRatio(cameraRatio);
            }
        }
    };

    EventListener filterSwitchListener = new EventListener() {
        @Override
        public boolean onEvent(final Event event) {
            // Events that arrive while the fragment is not visible are ignored. The label update
            // is posted to the handler instead of running inside the event call.
            if (isVisibleState()) {
                final FilterSwitchEvent filterEvent = (FilterSwitchEvent) event;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (filterNameView != null) {
                            // Without a tag, the name slides in alone. With a tag, the name and
                            // tag are shown together in the slide direction.
                            if (TextUtils.isEmpty(filterEvent.filterTag)) {
                                filterNameView.setTextWithAnim(filterEvent.filterName, filterEvent.slideDirection);
                            } else {
                                filterNameView.showTextWithDirection(filterEvent.filterName, filterEvent.filterTag, filterEvent.slideDirection);
                            }
                        }
                    }
                });
            }
            return false;
        }
    };

    protected void pauseEffects() {
        if (effectController != null) {
            // Asks the presenter to hide its tips. resumeEffects below shows them again.
            effectController.hideTips();
        }
    }

    protected void resumeEffects() {
        if (effectController != null) {
            effectController.showTips();
        }
    }

    @Override
    protected void onDispatchVisibleSuper() {
        super.onDispatchVisibleSuper();
    }

    protected JSONObject buildJsonParams(int value) {
        // Returns a new empty object whatever the value.
        return new JSONObject();
    }

    protected void initEffectController() {
        // Fragments are ensured only while the fragment is added, because getChildFragmentManager
        // throws when it is not attached. This time the real visibility is passed.
        if (effectController != null && isAdded()) {
            effectController.ensureFragments(
                    isVisibleState(), getChildFragmentManager(), isStateSaved(), CameraFilterBase.this, CameraFilterBase.this, cameraRatio);
        }
        if (faceManager != null) {
            faceLevel = faceManager.getFaceLevel();
        }
        // The filter bar refresh and the button or web-entry state are deferred to a later pass of
        // the view's message queue.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                if (effectController != null) {
                    effectController.refreshFilterBar();
                }
                refreshState();
            }
        });
    }

    private void refreshState() {
        // Rebinds the presenter's buttons, then applies the same web-button rule as onStart.
        if (effectController != null) {
            effectController.bindButtons();
        }
        if (isEffectShowing()) {
            hideH5Entrance();
        } else {
            refreshH5Entrance();
        }
    }

    private void reinitEffects() {
        // Re-runs initEffectController, which ensures the fragments again with the real
        // visibility.
        initEffectController();
    }

    @Override
    public FilterEffect getFilterItem(int id) {
        // Passes the id to getFilterAt.
        return getFilterAt(id);
    }

    public void reloadH5Entrance() {
        // Unlike refreshH5Entrance, this leaves h5Hidden, isH5Enabled, effectSuspended and the
        // layout as they are. It only reloads the image, on the handler, when the activity and
        // button exist and the button is not hidden.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    if (h5EntranceButton == null || h5Hidden) {
                        return;
                    }
                    String imgUrl = H5EntranceController.getInstance().getCurrentImageUrl();
                    if (!StringUtils.isEmpty(imgUrl)) {
                        RequestOptions options = new RequestOptions()
                                .override(h5EntranceButton.getWidth(), h5EntranceButton.getHeight());
                        Glide.with(h5EntranceButton)
                                .load(imgUrl)
                                .apply(options)
                                .into(h5Target);
                    }
                }
            }
        });
    }

    private void bindH5Click() {
        if (h5EntranceButton != null) {
            h5EntranceButton.setOnClickEffectButtonListener(new EffectsButton.EffectButtonClickListener() {
                @Override
                public void onClickEffectButton() {
                    // A second click within 500ms is ignored.
                    if (ClickUtils.isFastClick(500L)) {
                        return;
                    }
                    if (h5EntranceButton != null) {
                        // The button disappears 200ms after the click.
                        h5EntranceButton.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (h5EntranceButton != null) {
                                    h5EntranceButton.setVisibility(View.GONE);
                                }
                            }
                        }, 200L);
                    }
                    String url = H5EntranceController.getInstance().getCurrentUrl();
                    if (H5EntranceController.getInstance().isSurveyCurrent()) {
                        // A survey entry sets an application-wide flag before the page opens.
                        AppContext.getInstance().setFlag(true);
                    }
                    if (getActivity() != null && !StringUtils.isEmpty(url)) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        intent.setClass(getActivity(), WebJSActivity.class);
                        bundle.putString("web_js_activity_arg_page_url", url);
                        intent.putExtras(bundle);
                        // Opens the web page for a result with request code 14. The click is
                        // reported even when the URL is empty.
                        getActivity().startActivityForResult(intent, 14);
                    }
                    H5EntranceController.getInstance().reportEvent("click_h5_option");
                }
            });
        }
    }

    @Override
    public void onAutoFocus(MotionEvent event) {
        if (isAutoFocusMode()) {
            // Converts the tap to preview coordinates, then requests focus using the preview's
            // current size.
            Point point = computeTouchPoint(event);
            CameraActions.sharedActions.requestAutoFocus(
                    cameraHandle, point, previewView.getWidth(), previewView.getHeight());
            EventReporter.report("touch_auto_focus");
        }
    }

    @Override
    public void onMetering(MotionEvent event) {
        if (isMeteringMode()) {
            // Converts the tap the same way as onAutoFocus and requests metering at that point.
            Point point = computeTouchPoint(event);
            CameraActions.sharedActions.requestMetering(
                    cameraHandle, point, previewView.getWidth(), previewView.getHeight());
            EventReporter.report("touch_auto_metring");
        }
    }

    private Point computeTouchPoint(MotionEvent event) {
        int paddingTop;
        // Mirrors the top margin from updateLayoutParams. For example, a raw y of 800 with ratio
        // 2, topMarginPx 192 and an offset of 24 gives 584.
        if ((cameraRatio == 1 && topBarOffset > 0)
                || cameraRatio == 2) {
            paddingTop = CameraFilterBase.topMarginPx + topBarOffset;
        } else {
            paddingTop = 0;
        }
        // Uses raw screen coordinates, so only the vertical preview offset has to be removed.
        return new Point((int) event.getRawX(), (int) event.getRawY() - paddingTop);
    }

    private void resizeSkeleton(int ratio) {
        int mode = 0;
        // Ratio 1 maps to mode 1 and ratio 2 to mode 2. Any other value maps to mode 0.
        switch (ratio) {
            case 1: {
                mode = 1;
                break;
            }
            case 2: {
                mode = 2;
                break;
            }
        }
        SkeletonManager.getInstance().resizeSkeleton(mode);
    }
}
