package com.lemon.faceu.plugin.camera.base;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.openglfilter.gpuimage.base.FilterEffect;
import com.lemon.faceu.openglfilter.config.ShapeParams;
import com.lemon.faceu.openglfilter.gpuimage.base.FilterItem;
import com.lemon.faceu.openglfilter.gpuimage.pifilter.PiFilter;
import com.lemon.faceu.plugin.camera.misc.FilterMaterial;
import com.lemon.faceu.plugin.camera.misc.PreviewSize;
import com.lm.camerabase.detect.FaceManager;
import com.lm.camerabase.device.CameraDevice;
import com.lm.fucamera.display.CameraSession;
import com.lm.fucamera.display.FuCameraCore;
import com.teltenia.camerapro.R;
import com.teltenia.camerapro.filter.ParamBuilder;
import com.teltenia.camerapro.uimodule.activity.BaseFragment;
import com.teltenia.camerapro.uimodule.activity.FullScreenFragment;
import com.teltenia.camerapro.uimodule.prompt.PromptBuilder;

import java.util.Arrays;

/**
 * Base of the camera screen: puts the camera preview into the layout, opens the camera while the
 * screen is resumed and closes it on pause, turns touches into gestures (tap, double tap, swipe,
 * pinch, hold) and calls the hooks the screen overrides at each step.
 */
public abstract class CameraBaseFragment extends FullScreenFragment {
    /** Swipes shorter than this (px) or slower than this (px/s) are not filter swipes. */
    static final int SWIPE_MIN_DISTANCE = 100;
    static final int SWIPE_MIN_VELOCITY = 200;

    protected View mRootView;
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    protected final Handler handler = mainHandler;

    protected CameraSession fuCameraView;
    protected CameraDevice mCameraDevice;
    /** The device takes the exposure changes. */
    protected CameraDevice mExposureControl;
    /** The opened engine core; set once the first frame is shown. */
    protected FuCameraCore cameraHandle;
    protected View previewView;
    protected View flashView;
    protected FaceManager faceManager = new FaceManager();
    /** The renderer's face-shape parameters (the debug sliders set them). */
    protected ShapeParams effectParams = new ShapeParams();

    protected int effectId;
    protected int focusMode;
    protected boolean mixAudio;
    protected Dialog pendingDialog;
    protected boolean volumeKeyCapable = true;
    protected boolean interactionLocked;
    protected boolean upgradeDialogShowing;
    public int pendingEffectId = -1;

    /** The effects the panels offer, the applied effect id and the applied style's filter. */
    protected FilterMaterial[] filterList = new FilterMaterial[0];
    protected long appliedFilterId = -1;
    protected PiFilter styleFilter;
    /** The renderer's filter for each effect type, made once; it carries the type's level. */
    private final android.util.SparseArray<FilterEffect> effects = new android.util.SparseArray<>();
    protected boolean effectLoading;

    private boolean frontCamera = true;
    private boolean cameraOpen;
    private boolean recording;
    private boolean blankHold;
    private float zoom = 1f;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;

    @Override
    protected final void initView(View view, Bundle savedInstanceState) {
        mRootView = view;
        fuCameraView = new CameraSession(view.getContext());
        previewView = fuCameraView;
        flashView = new View(view.getContext());
        flashView.setBackgroundColor(Color.WHITE);
        flashView.setVisibility(View.GONE);
        View container = view.findViewById(R.id.fl_camera_preview);
        ViewGroup parent = container instanceof ViewGroup ? (ViewGroup) container : (ViewGroup) view;
        parent.addView(fuCameraView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        parent.addView(flashView, 1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        initGestures(view);
        onInitView(view, savedInstanceState);
        onViewReady(view, savedInstanceState);
        initEffects();
        onEffectsReady();
    }

    private void initGestures(View view) {
        gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return handleTouch(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!interactionLocked) {
                    playSwitchAnimation();
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null || interactionLocked) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                if (Math.abs(dx) < SWIPE_MIN_DISTANCE || Math.abs(velocityX) < SWIPE_MIN_VELOCITY
                        || Math.abs(dx) < Math.abs(e2.getY() - e1.getY())) {
                    return false;
                }
                if (dx < 0) {
                    onSwipeLeftFilter();
                } else {
                    onSwipeRightFilter();
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                blankHold = true;
                onBlankTap();
            }
        });
        scaleDetector = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom = Math.max(1f, Math.min(4f, zoom * detector.getScaleFactor()));
                onZoom(zoom);
                return true;
            }
        });
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                scaleDetector.onTouchEvent(event);
                gestureDetector.onTouchEvent(event);
                int action = event.getActionMasked();
                if (blankHold && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
                    blankHold = false;
                    onBlankTapEnd();
                }
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        onResumeCamera();
    }

    @Override
    public void onPause() {
        closeCamera();
        super.onPause();
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle userData, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, userData, data);
        onResultReceived(requestCode, resultCode, userData, data);
    }

    @Override
    protected void onChildInvisible(BaseFragment childFragment) {
        super.onChildInvisible(childFragment);
        onFragmentHidden(childFragment);
    }

    @Override
    protected void dispatchVisible() {
        super.dispatchVisible();
        onDispatchVisibleSuper();
    }

    private void openCamera() {
        if (cameraOpen || fuCameraView == null) {
            return;
        }
        cameraOpen = true;
        mCameraDevice = new CameraDevice(frontCamera);
        mExposureControl = mCameraDevice;
        fuCameraView.open(mCameraDevice, new CameraSession.FrameListener() {
            @Override
            public void onFirstFrame() {
                cameraHandle = fuCameraView.getFuCameraCore();
                onPreviewResumed();
                onCameraReady();
            }
        });
        onCameraInited();
    }

    private void closeCamera() {
        if (!cameraOpen) {
            return;
        }
        onCameraStop();
        cameraOpen = false;
        fuCameraView.close();
        cameraHandle = null;
        onPreviewPaused();
        onPreviewStopped();
        onCameraStopped();
    }

    public boolean hasFirstFrame() {
        return fuCameraView != null && fuCameraView.hasFirstFrame();
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    /** Opens the camera on the given side (reopening it if it is open). */
    public void setCameraFacing(boolean front) {
        if (frontCamera == front) {
            return;
        }
        frontCamera = front;
        if (cameraOpen) {
            closeCamera();
            openCamera();
        }
        onCameraChanged();
        onCameraSwitched(front);
    }

    public void applyZoom(float zoom) {
        this.zoom = zoom;
        if (mCameraDevice != null) {
            mCameraDevice.setZoom(zoom);
        }
    }

    public void setTorchEnabled(boolean enabled) {
        if (mCameraDevice != null) {
            mCameraDevice.setTorch(enabled);
        }
    }

    public void setFlashEnabled(boolean enabled) {
        if (mCameraDevice != null) {
            mCameraDevice.setFlash(enabled);
        }
    }

    protected void setRecordingState(boolean recording) {
        this.recording = recording;
    }

    public boolean isVideoRecording() {
        return recording;
    }

    public boolean isShutterPressed() {
        return false;
    }

    public boolean isFragmentShowing() {
        return isAdded() && isVisibleState();
    }

    protected boolean isBusy() {
        return interactionLocked;
    }

    protected void lockInteraction() {
        interactionLocked = true;
    }

    protected void resetCaptureState() {
        interactionLocked = false;
    }

    protected boolean isAutoFocusMode() {
        return true;
    }

    protected boolean isMeteringMode() {
        return true;
    }

    protected boolean isHdMode() {
        return false;
    }

    protected boolean isQualitySupported(int level) {
        return level >= 0;
    }

    protected boolean isHqCaptureForced() {
        return false;
    }

    protected boolean isBeautyDisabled() {
        return false;
    }

    protected String getCurrentStickerName() {
        return "";
    }

    protected PreviewSize getPreviewSize() {
        return PreviewSize.WideScreen;
    }

    protected boolean supportsFullScreenPreview() {
        return false;
    }

    protected void refreshPreview(boolean relayout) {
        if (fuCameraView != null && relayout) {
            fuCameraView.requestLayout();
            fuCameraView.restartPreview();
        }
    }

    protected void resetPreview() {
        if (cameraHandle != null) {
            cameraHandle.restartPreview();
        }
    }

    protected void resetBackground() {
        applyBackground();
    }

    public void startFragmentForResult(int requestCode, Class<? extends BaseFragment> clazz, Bundle bundle) {
        startChildClass(requestCode, clazz, bundle);
    }

    public void startFragmentInstanceForResult(int requestCode, BaseFragment fragment, Bundle bundle) {
        startChildWithRequest(requestCode, fragment, bundle);
    }

    public void showPromptDialog(int requestCode, PromptBuilder builder) {
        startChildRoute(requestCode, builder.self());
    }

    /** Back on the camera itself (no child screen open); true keeps the user on the camera. */
    protected boolean handleBackPress() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && childFragment == null && handleBackPress()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** Blank tap on the preview; true consumes it. */
    protected boolean handleTouch(MotionEvent event) {
        return interactionLocked;
    }

    // Hooks the camera screen overrides.
    protected void onInitView(View root, Bundle savedInstanceState) {
    }

    protected void onViewReady(View view, Bundle savedInstanceState) {
    }

    protected void onResumeCamera() {
        openCamera();
    }

    protected void onCameraInited() {
    }

    protected void onCameraReady() {
    }

    protected void onCameraStop() {
    }

    protected void onCameraStopped() {
    }

    protected void onCameraChanged() {
    }

    public void onCameraSwitched(boolean isFrontCamera) {
    }

    protected void onPreviewPaused() {
    }

    protected void onPreviewResumed() {
    }

    protected void onPreviewStopped() {
    }

    protected void onDispatchVisibleSuper() {
    }

    protected void onFragmentHidden(BaseFragment targetFragment) {
    }

    public void onResultReceived(int requestCode, int resultCode, Bundle extra, Bundle resultBundle) {
    }

    protected void onBackgroundRestored() {
    }

    protected void playSwitchAnimation() {
    }

    protected void onZoom(float zoom) {
        applyZoom(zoom);
    }

    protected void onBlankTap() {
    }

    protected void onBlankTapEnd() {
    }

    protected void onSwipeLeftFilter() {
    }

    protected void onSwipeRightFilter() {
    }

    public void onSwipeRightFilterReset() {
    }

    public void onAutoFocus(MotionEvent event) {
    }

    public void onMetering(MotionEvent event) {
    }

    protected void disableButtons() {
    }

    protected void enableButtons() {
    }

    // Effect panel hooks; the camera screen joins its panels to them.
    protected void initEffects() {
    }

    protected void onEffectsReady() {
    }

    protected void applyBeautyFilter() {
    }

    public void onEffectBarShow() {
    }

    public void onEffectBarDismiss() {
    }

    public void openEffectBar() {
    }

    protected boolean canCloseEffectPanel(boolean shouldResetFilter) {
        return false;
    }

    protected boolean closeEffectPanel(boolean shouldResetFilter) {
        return false;
    }

    public void onEffectListUpdated(int updatedCount, boolean fromEffectBar) {
    }

    // Effect hooks: what the panels chose reaches the renderer through these.
    public void setFilterInfo(int lastBeautyFilter, String lastBeautyFilterNo, int curBeautyLevel, int curFilterLevel,
                              String curBeautyLevelNo, FilterItem filterItem) {
        getFilterAt(lastBeautyFilter).setFilterLevel(curBeautyLevel);
        ParamBuilder.putEffectKey(lastBeautyFilter, lastBeautyFilterNo);
    }

    /** A filter the renderer took for the effect id. */
    protected void onFilterApplied(PiFilter filter, long effectId) {
    }

    /** What the upgrade prompt left pending (true) or settled. */
    protected void applyUpgradeResult(boolean pending) {
    }

    protected void updateFaceDetector() {
        faceManager.reset();
    }

    /** A panel's list fills only its own slots; the renderer keeps what the other slots hold. */
    protected void setFilterList(FilterMaterial[] list, int resetValue) {
        FilterMaterial[] source = list == null ? new FilterMaterial[0] : list;
        FilterMaterial[] merged = Arrays.copyOf(source, Math.max(source.length, filterList.length));
        for (int i = 0; i < Math.min(merged.length, filterList.length); i++) {
            if (merged[i] == null) {
                merged[i] = filterList[i];
            }
        }
        filterList = merged;
    }

    protected void setLevel(int type, int level) {
        getFilterAt(type).setFilterLevel(level);
    }

    /** A style (type 15) the renderer takes gets its own filter, which the style panel levels. */
    protected void applyFilterId(long filterId) {
        appliedFilterId = filterId;
        com.lemon.faceu.common.effect.FilterEffect effect = AppContext.getInstance().getEffectStorage().getEffect(filterId);
        if (effect != null && effect.getType() == 15) {
            styleFilter = new PiFilter(filterId, 15);
            onFilterApplied(styleFilter, filterId);
        }
    }

    /** The camera holds the panels where they are while it captures or records. */
    protected boolean isFilterFocused() {
        return interactionLocked || recording;
    }

    /** The renderer's filter for an effect type, carrying the level set for that type. */
    protected FilterEffect getFilterAt(int type) {
        FilterEffect effect = effects.get(type);
        if (effect == null) {
            effect = new FilterEffect();
            effect.type = type;
            effect.levelKey = String.valueOf(type);
            effects.put(type, effect);
        }
        return effect;
    }

    public void onLoadingChanged(boolean isLoading) {
        effectLoading = isLoading;
    }
}
