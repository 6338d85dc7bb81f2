/*
 * Runs the main camera screen on top of CameraFilterBase. It turns shutter taps, long presses,
 * blank-screen taps, volume keys and timer countdowns into photo captures or grid video
 * recordings, then hands the finished media to the decorate fragments. A photo goes from
 * takePicture through a CaptureRequest to CameraHost, then onPictureReady, onPhotoSaved and
 * launchEditor. A video goes from startRecording and stopRecording through RecorderController,
 * then the EncoderStopEvent listener, addCapturedMedia and GridManager, whose compose callbacks
 * end in launchVideoEditor. The flags actionBusy, isRecording and volumeKeyHeld are shared by
 * these paths and cleared together in resetCaptureState, while resultPending follows
 * setCapturingState. Bus listeners registered in onCreate and onViewReady are all unregistered in
 * onDestroyView.
 */
package com.teltenia.camerapro.camera;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lemon.base.util.PermissionCallback;
import com.lemon.base.util.PermissionUtils;
import com.lemon.faceu.common.compatibility.CountryUtil;
import com.lemon.faceu.common.compatibility.DeviceCompat;
import com.lemon.faceu.common.config.ImageConfig;
import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.common.effect.FilterEffect;
import com.lemon.faceu.common.events.FaceDetectEvent;
import com.lemon.faceu.common.events.GridUpdateEvent;
import com.lemon.faceu.common.events.LayoutEvent;
import com.lemon.faceu.common.events.ReadyEvent;
import com.lemon.faceu.common.events.TouchEvent;
import com.lemon.faceu.common.image.ImageOptions;
import com.lemon.faceu.common.imageloader.ImageLoaderManager;
import com.lemon.faceu.common.launch.LaunchTimestamps;
import com.lemon.faceu.common.settings.SettingsJumper;
import com.lemon.faceu.common.util.BitmapUtil;
import com.lemon.faceu.common.util.ClickUtils;
import com.lemon.faceu.common.util.DisplayUtil;
import com.lemon.faceu.common.util.FileUtil;
import com.lemon.faceu.common.util.StatusBarUtils;
import com.lemon.faceu.common.version.VersionStore;
import com.lemon.faceu.openglfilter.codec.CodecEvents;
import com.lemon.faceu.openglfilter.codec.EncoderEvents;
import com.lemon.faceu.openglfilter.config.FilterSettings;
import com.lemon.faceu.openglfilter.gpuimage.base.FilterItem;
import com.lemon.faceu.openglfilter.gpuimage.pifilter.PiFilter;
import com.lemon.faceu.plugin.camera.config.CameraPlugin;
import com.lemon.faceu.plugin.camera.frame.FrameCapture;
import com.lemon.faceu.plugin.camera.grid.GridConfig;
import com.lemon.faceu.plugin.camera.grid.GridItem;
import com.lemon.faceu.plugin.camera.grid.GridManager;
import com.lemon.faceu.plugin.camera.grid.GridStatusView;
import com.lemon.faceu.plugin.camera.host.CameraHost;
import com.lemon.faceu.plugin.camera.misc.FrontLightHelper;
import com.lemon.faceu.plugin.camera.report.CaptureReporter;
import com.lemon.faceu.plugin.camera.view.CompositionView;
import com.lemon.faceu.sdk.event.Event;
import com.lemon.faceu.sdk.event.EventBus;
import com.lemon.faceu.sdk.event.EventListener;
import com.lemon.faceu.sdk.exception.AudioUninitializedException;
import com.lemon.faceu.sdk.image.ImageLoader.LoadCallback;
import com.lemon.faceu.sdk.task.TaskExecutor;
import com.lemon.faceu.sdk.task.TaskType;
import com.lemon.faceu.sdk.utils.Logger;
import com.lemon.faceu.sdk.utils.StringUtils;
import com.lemon.faceu.sdk.utils.TickHandler;
import com.lm.camerabase.device.CameraDevice;
import com.lm.camerabase.event.CameraEvent;
import com.lm.camerabase.event.CameraEventBus;
import com.lm.camerabase.event.CameraEventListener;
import com.lm.config.HqConfig;
import com.lm.fucamera.capture.CaptureRequest;
import com.lm.fucamera.display.CameraCore;
import com.lm.fucamera.display.CameraFrame;
import com.lm.fucamera.display.CaptureAnim;
import com.lm.fucamera.display.PhotoCallbacks;
import com.lm.fucamera.display.PicResizeProvider;
import com.lm.fucamera.event.CameraEvents;
import com.lm.fucamera.image.PicRegion;
import com.lm.fucamera.info.CameraInfo;
import com.teltenia.camerapro.R;
import com.teltenia.camerapro.camera.controller.main.exposure.ExposureController;
import com.teltenia.camerapro.camera.controller.main.permission.MicPermissionController;
import com.teltenia.camerapro.camera.controller.main.recorder.RecorderController;
import com.teltenia.camerapro.camera.controller.main.setting.SettingHost;
import com.teltenia.camerapro.camera.controller.main.setting.SettingInputHandler;
import com.teltenia.camerapro.camera.controller.main.setting.SettingPanel;
import com.teltenia.camerapro.camera.controller.main.shutter.ShutterController;
import com.teltenia.camerapro.camera.controller.main.upgrade.UpgradeController;
import com.teltenia.camerapro.data.DataManager;
import com.teltenia.camerapro.data.FuApplication;
import com.teltenia.camerapro.decorate.DecorateFragment;
import com.teltenia.camerapro.decorate.DecoratePictureFragment;
import com.teltenia.camerapro.lowend.LowEndDeviceChecker;
import com.teltenia.camerapro.collection.ExperienceUploader;
import com.teltenia.camerapro.fragment.PermissionGuideFragment;
import com.teltenia.camerapro.gallery.data.GalleryManager;
import com.teltenia.camerapro.gallery.data.GalleryMedia;
import com.teltenia.camerapro.gallery.ui.GalleryEntryUI;
import com.teltenia.camerapro.gallery.utils.ExifUtil;
import com.teltenia.camerapro.launcher.ModuleLauncher;
import com.teltenia.camerapro.mainpage.MainPageListener;
import com.teltenia.camerapro.report.CameraSettingsApplier;
import com.teltenia.camerapro.report.CodecCrashReporter;
import com.teltenia.camerapro.analytics.report.AnalyticsChannel;
import com.teltenia.camerapro.analytics.report.EventReporter;
import com.teltenia.camerapro.uimodule.activity.BaseFragment;
import com.teltenia.camerapro.uimodule.activity.CommonActivity;
import com.teltenia.camerapro.uimodule.activity.BaseActivity;
import com.teltenia.camerapro.uimodule.prompt.PromptBuilder;
import com.teltenia.camerapro.uimodule.view.CircleImageView;
import com.teltenia.camerapro.uimodule.view.DecorateExposureBar;
import com.teltenia.camerapro.view.OverlayView;
import com.teltenia.camerapro.webjs.H5EntranceController;
import com.teltenia.camerapro.webjs.event.H5EntranceDataOkEvent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MultiCameraFragment extends CameraFilterBase implements SettingHost {
    private static final String TAG = "MultiCameraFragment";
    /**
     * Delay between onCameraInited and posting ReadyEvent on the bus, so listeners hear about
     * readiness half a second after the camera reports it is initialised.
     */
    private static final long CAMERA_BLUR_READY_DELAY_MS = 500;
    /**
     * Ratio labels shared by resolveAspectRatio and resolveAspectLabel. The two differ only for
     * grid 3, which gives "1:1" in the first and "Round" in the second.
     */
    private static final String RATIO_LABEL_9_16 = "9:16";
    private static final String RATIO_LABEL_3_4 = "3:4";
    private static final String RATIO_LABEL_1_1 = "1:1";
    private static final String RATIO_LABEL_ROUND = "Round";

    /**
     * Static, so it is shared by every instance of the fragment. It is set true once a photo frame
     * has been handled in onPictureReady or a recording has been processed by the encoder stop
     * listener.
     */
    protected static boolean sCaptureDone;

    /**
     * Orientation values are copied from mCameraDevice at shutter press-down, overwritten by
     * addCapturedMedia and onPhotoSaved, and passed to the editors under the bundle keys
     * "phoneDirection" and "phoneOrigDegress".
     */
    int phoneDirection;
    int phoneOrigDegrees;
    Animation tipsPopupOutAnim;
    TextView[] mChangeParamValueText;
    private View multiGridView;
    private View openGalleryContainer;
    private ImageView openGalleryButton;
    private CircleImageView galleryPreviewButton;
    private ViewGroup galleryPreviewLayout;
    /**
     * True once a recent gallery thumbnail has loaded. showControls uses it to choose between the
     * thumbnail layout and the plain gallery button, so only one of the two is ever made visible
     * there.
     */
    private boolean galleryPreviewVisible;
    private TextView cameraSettingText;
    GridStatusView gridStatusView;
    protected List<String> recentPaths;
    private UpgradeController captureModePresenter;
    private View baseLineView;
    private View bottomMaskView;
    /**
     * Source tags copied into the capture statistics. Taps write "click_icon" only while the
     * matching lock flag is false, so a source chosen by a volume key or a blank tap survives
     * until a report clears the locks.
     */
    private String pendingClickSource;
    private String recordClickSource;
    private boolean clickSourceLocked;
    private boolean recordClickSourceLocked;
    /**
     * Output path returned by RecorderController.stopRecord. The encoder stop listener checks that
     * this file exists before treating the recording as usable.
     */
    private String recordFilePath;
    protected boolean audioPermissionMissing;
    MainPageListener mainPageCallback;
    /**
     * sendType 0 routes the editors to request codes 2 and 4 and adds talkerId; any other value
     * uses codes 1 and 3. It is resolved in initViews, and sendExit is fixed to 1 there.
     */
    int sendType;
    int sendExit;
    SeekBar[] mParamSeekBars;
    ValueAnimator fadeAnimator;
    protected int shutterMode;
    private String lastPreviewPath;
    private CompositionView compositionView;
    protected SettingInputHandler mSettingController;
    private ExposureController exposureController;
    private MicPermissionController recordController;
    private RecorderController videoRecordController;
    String faceModeName;
    float faceModeLevel;
    private long recordStartTime;
    View mFrontLightView;
    TextView phoneDirectionText;
    Animation tipsPopupInAnim;
    GalleryMedia.MediaItem recentMediaItem;
    private TextView mTimeLapseNumberView;
    /**
     * Seconds still to display during a countdown. countdownTickListener shows and decrements it,
     * and fires the capture on the tick where it is already 0.
     */
    int countdownSeconds;
    Animation textScaleAnim;
    TickHandler countdownTimer;
    boolean isRecording;
    /**
     * Set by lockInteraction and cleared by resetCaptureState. While true, blank-screen captures,
     * new countdowns and most key handling are refused.
     */
    boolean actionBusy;
    /**
     * Last angle reported by CameraAngleListener. phoneDirectionClickListener only saves values of
     * 0 or more, and -1 is the value shown with the error text.
     */
    int phoneAngle;
    protected long recordDuration;
    private boolean needsSettingRefresh;
    /**
     * Three mutually ordered restore flags written in shutterListener.onPressCheck and consumed by
     * runDeferredFlows after an editor returns. Only the first true flag in A, B, C order is acted
     * on.
     */
    boolean deferredActionA;
    boolean deferredActionB;
    private boolean deferredActionC;
    protected long openStartTime;
    int captureDirection;
    protected boolean cameraPermissionMissing = false;
    protected boolean permissionRequested = false;
    /**
     * Mirrors the argument of setCapturingState. While it is true, onKeyDown and onKeyUp swallow
     * every key, including Back.
     */
    private boolean resultPending = false;
    String talkerId = "";
    public int gridId = 1;
    boolean cameraSettingEnabled = false;
    public boolean composingVideo = false;
    private boolean galleryEnabled = true;
    private boolean restoreEffectBar = false;
    private boolean pendingExternalResult = false;
    public long lastEffectId = -1L;
    private boolean hasStatusBarInset = false;
    /**
     * When true and no pendingDialog is open, volume keys are swallowed in onKeyDown. A result
     * with request code 5 clears it.
     */
    private boolean volumeKeyEnabled = false;
    protected String aspectRatio = "9:16";
    boolean volumeKeyHeld = false;
    boolean timeLapseSupported = true;
    boolean shutterPressed = false;
    boolean previewVisibleFlag = true;
    /**
     * Must match the request code handled in onResultReceived, where RESULT_OK opens the app
     * settings and clears recordController.popupShowing.
     */
    private final int micPopupRequestCode = 292;
    protected boolean slideFilterAllowed = true;
    public boolean filterChanged = false;
    /**
     * Milliseconds from starting a capture to receiving its frame. reportTakePicture reports it as
     * save_time and sets it back to -1.
     */
    private long genePicDuration = -1L;
    private boolean countdownVideo = false;
    protected boolean watermarkAdded = false;
    private boolean animatingCapture = false;

    /**
     * Forwards exposure changes from ExposureController to the base class's mExposureControl. The
     * null check leaves the change unapplied when no exposure control exists yet.
     */
    private ExposureController.ExposureChangeListener effectListener =
            new ExposureController.ExposureChangeListener() {
        @Override
        public void onExposureChanged(float offset, int progress) {
            if (mExposureControl != null) {
                mExposureControl.setExposure(offset, progress);
            }
        }
    };
    /**
     * Makes the countdown digit view visible only while textScaleAnim runs, so each tick's number
     * pops in and disappears when its scale animation ends.
     */
    Animation.AnimationListener timeLapseAnimListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            mTimeLapseNumberView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            mTimeLapseNumberView.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };
    DecorateExposureBar.ExposureBarListener exposureBarListener = new DecorateExposureBar.ExposureBarListener() {

        // Bounds of the exposure offset: a bar level of 0 maps to maxOffset and a level of 100
        // maps to minOffset.
        final float minOffset = -1.325f;
        final float maxOffset = 0.85f;

        // Inverts the 0 to 100 bar level, then scales the upper half to 0..maxOffset and the lower
        // half to minOffset..0. For level 25, the inverted value is 75, which gives 25 * (0.85 /
        // 50) = 0.425. Level 50 gives (50 - 50) * (-1.325 / 50) = 0. Level 100 gives 0 after
        // inversion, so the offset is -1.325.
        private float exposureToOffset(int exposureOffset) {
            exposureOffset = 100 - exposureOffset;
            float offset;
            if (exposureOffset > 50) {
                exposureOffset -= 50;
                offset = exposureOffset * (maxOffset / 50);
            } else {
                offset = (50 - exposureOffset) * (minOffset / 50);
            }

            return offset;
        }

        @Override
        public void onLevelChanged(int exposureOffset) {
            // The converted offset and the raw bar level are both handed to mExposureControl, so
            // the control gets the camera value and the bar position together.
            if (mExposureControl != null) {
                mExposureControl.setExposure(exposureToOffset(exposureOffset), exposureOffset);
            }
        }

        @Override
        public void onLevelEnd() {
        }

        @Override
        public void onLevelStart(int level) {
            // Touching the bar counts as showing it, which keeps the exposure bar on screen while
            // the user drags.
            exposureController.showExposureBar();
        }
    };
    View.OnClickListener phoneDirectionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only a recognised angle is saved. The value goes both to FilterSettings and, wrapped
            // in a small XML string, to device config entry 1, which is flushed at once so it
            // persists.
            if (phoneAngle >= 0) {
                FilterSettings.setPhoneDegree(phoneAngle);
                String deviceInfo = String.format("<faceu><camera><twelvedegree>%d</twelvedegree></camera></faceu>",
                        Integer.valueOf(phoneAngle));
                AppContext.getInstance().getDeviceConfig().setString(1, deviceInfo);
                AppContext.getInstance().getDeviceConfig().flush();
                Toast.makeText(getActivity(),
                               getActivity().getString(R.string.str_device_saved),
                               Toast.LENGTH_LONG).show();
            }
        }
    };
    private EventListener userPresenceListener = new EventListener() {
        @Override
        public boolean onEvent(Event event) {
            return false;
        }
    };
    /**
     * GridManager callbacks for combining grid recordings. Start hides the UI and sets
     * composingVideo, success opens the video editor, and failure shows prompt 1001.
     */
    GridManager.GridListener gridListener = new GridManager.GridListener() {

        @Override
        public void onComposeStart() {
            // composingVideo hides the grid toggle through updateGridVisibility, blocks swipe
            // filtering, and is reported to the setting panel by isGridAvailable until
            // launchVideoEditor or a failure clears it.
            composingVideo = true;
            mainController.setButtonStatus(3);
            hideControls();

            resetPreview();
            mainController.setVisibility(View.GONE);
        }

        @Override
        public void onComposeFinished(String path) {
            launchVideoEditor(path);
        }

        @Override
        public void onComposeFailed() {
            composingVideo = false;

            PromptBuilder builder = new PromptBuilder();
            builder.setContent(getString(R.string.str_compose_video_failed));
            builder.setPositiveText(getString(R.string.str_ok));
            builder.setCancelText(getString(R.string.str_cancel));
            builder.setCancelable(false);
            // The result of prompt 1001 arrives in onResultReceived. RESULT_OK resets the preview
            // and calls GridManager.recompose, and any other result reapplies the current grid
            // item.
            showPromptDialog(1001, builder);
        }
    };
    OverlayView.ViewCallback placeholderListener = new OverlayView.ViewCallback() {

    };
    /**
     * Upgrade callbacks write into base-class state. setUpgradeVisible sets interactionLocked,
     * which onFragmentHidden reads to skip resetPreview once, and canShowUpgrade is false while
     * pendingExternalResult is set.
     */
    private UpgradeController.UpgradeCallback settingsListener = new UpgradeController.UpgradeCallback() {
        @Override
        public void setShowing(boolean enable) {
            upgradeDialogShowing = enable;
        }

        @Override
        public void setUpgradeVisible(boolean touchBlock) {
            interactionLocked = touchBlock;
        }

        @Override
        public void setPending(boolean resultAccepted) {
            applyUpgradeResult(resultAccepted);
        }

        @Override
        public boolean isInForeground() {
            return isFragmentShowing();
        }

        @Override
        public boolean canShowUpgrade() {
            return isInteractive();
        }
    };
    private RecorderController.RecorderCallback encodeErrorListener = new RecorderController.RecorderCallback() {
        @Override
        public void onIOError(Throwable t) {
            // On start, only IOException and AudioUninitializedException reset the state; AudioUninitializedException also
            // shows the microphone popup. Any other start error leaves the state unchanged.
            if (t instanceof IOException) {
                resetCaptureState();
            } else if (t instanceof AudioUninitializedException) {
                resetCaptureState();
                recordController.checkAudioPermission(getActivity());
            }
        }

        @Override
        public void onRecordError(Throwable t) {
            if (t instanceof AudioUninitializedException) {
                resetCaptureState();
                recordController.checkAudioPermission(getActivity());
            }
        }

        // Every stop error resets the capture state; only AudioUninitializedException also shows the popup.
        @Override
        public void onAudioError(Throwable t) {
            if (t instanceof AudioUninitializedException) {
                resetCaptureState();
                recordController.checkAudioPermission(getActivity());
            } else {
                resetCaptureState();
            }
        }

        @Override
        public void setWatermarkEnabled(boolean watermarkAlreadyAdded) {
            watermarkAdded = watermarkAlreadyAdded;
        }

        @Override
        public void onRecordFinished(String path) {
            // The view can be gone when a late finish arrives, so the encoding tip is hidden only
            // when getView() is non-null. The media is added to the grid either way, but
            // addCapturedMedia ignores it if the fragment is no longer showing.
            View layer = getView();
            if (layer != null) {
                layer.findViewById(R.id.tips_ffmpeg_encoding).setVisibility(View.INVISIBLE);
            }
            // Reached when the encoder stop listener found the recorder still busy and showed the
            // encoding tip; the finished file then joins the grid here instead of there.
            addCapturedMedia(path, captureDirection, phoneOrigDegrees, getEffectName(),
                             getEffectLevel());
        }
    };
    /**
     * With countdownSeconds 3, the digits 3, 2 and 1 appear on the first three ticks, and the
     * capture fires on the fourth tick, after which the timer stops itself.
     */
    TickHandler.TickListener countdownTickListener = new TickHandler.TickListener() {

        @Override
        public void onTick() {
            if (mTimeLapseNumberView == null) {
                countdownTimer.stop();
                return;
            }

            // Leaving the screen mid-countdown resets the capture state instead of capturing a
            // photo nobody will see.
            if (!isFragmentShowing()) {
                resetCaptureState();
                countdownTimer.stop();
                return;
            }

            if (countdownSeconds != 0) {
                mTimeLapseNumberView.clearAnimation();
                mTimeLapseNumberView.setText(String.valueOf(countdownSeconds));
                mTimeLapseNumberView.startAnimation(textScaleAnim);
                countdownSeconds--;
            } else {
                // Setting 1 routes the final capture through captureWithFlash, which lights the
                // scene first; otherwise takePicture runs directly. countdownVideo is false for
                // every startCountdown call shown here.
                if (mSettingController.isSettingOn(1)) {
                    captureWithFlash(countdownVideo);
                } else {
                    takePicture(null, countdownVideo);
                }

                countdownTimer.stop();
            }
        }
    };
    /**
     * Any HideSettingContentEvent posts showSettingRunnable to mainHandler, and that runnable
     * calls dismissPanel on the setting controller.
     */
    EventListener hideSettingListener = new EventListener() {

        @Override
        public boolean onEvent(Event event) {
            mainHandler.post(showSettingRunnable);
            return false;
        }
    };
    EventListener mediaCodecCrashListener = new EventListener() {
        @Override
        public boolean onEvent(Event event) {
            // Marks the device codec config as crashed before reporting the encoder's width,
            // height, colour format, bit rate and frame rate from the CrashEvent.
            DeviceCompat.codecConfig.mediaCodecCrashed = true;

            CodecEvents.CrashEvent evInfo = (CodecEvents.CrashEvent) event;
            CodecCrashReporter.INSTANCE.report(evInfo.w, evInfo.h, evInfo.colorFormat, evInfo.bitRate,
                    evInfo.frameRate);
            return false;
        }
    };
    EventListener settingShowListener = new EventListener() {
        @Override
        public boolean onEvent(Event event) {
            if (exposureController != null) {
                exposureController.showExposureBar();
            }
            return false;
        }
    };
    /**
     * Every event with the CameraEvents ID hides the front light overlay through mainHandler. This
     * is the only shown place that removes the overlay kept on for front HQ captures in
     * captureWithFlash.
     */
    CameraEventListener cameraEventListener = new CameraEventListener() {
        @Override
        public boolean onEvent(CameraEvent event) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        FrontLightHelper.hide(mFrontLightView, getActivity());
                    }
                }
            });
            return false;
        }
    };
    Runnable showSettingRunnable = new Runnable() {

        @Override
        public void run() {
            mSettingController.dismissPanel();
        }
    };
    ShutterButton.ShutterEventListener shutterListener = new ShutterButton.ShutterEventListener() {

        // Holds startRecording's return value between press-down and press-up. It is 0 when
        // recording did not reach setRecordingState.
        long pressStartTime = 0L;

        @Override
        public void onPressDown() {
            if (mCameraDevice != null) {
                // The orientation is captured at press-down, so a recording or photo carries the
                // device pose from the moment the shutter went down.
                phoneOrigDegrees = mCameraDevice.getOrigDegrees();
                captureDirection = mCameraDevice.getDirection();
            }
            // The fade-out runs for 500 ms while recording starts; its end hides the controls and
            // restores alpha 1.
            startFadeOutAnim();
            pressStartTime = startRecording();
            closeEffectPanel(true);
        }

        @Override
        public void onPressUp() {
            // A press-up without a locked source is recorded as an icon press, while volume-key
            // and blank-tap recordings keep their own tag.
            if (!recordClickSourceLocked) {
                recordClickSource = "click_icon";
            }
            stopRecording(pressStartTime);
        }

        @Override
        public void onTap() {
            if (!clickSourceLocked) {
                pendingClickSource = "click_icon";
            }

            // Setting 3 value 2 gives a 7-second countdown and value 1 a 3-second one. With no
            // timer, setting 1 goes through captureDefault (captureWithFlash(false)), and
            // everything else is a plain capturePhoto.
            if (mSettingController.getSettingValue(3) == 2) {
                startCountdown(false, 7);
            } else if (mSettingController.getSettingValue(3) == 1) {
                startCountdown(false, 3);
            } else if (mSettingController.isSettingOn(1)) {
                captureDefault();
            } else {
                capturePhoto();
            }
        }

        @Override
        public boolean onPressCheck() {
            // A press while busy cancels the running action and returns true; every other path
            // returns false.
            if (isBusy()) {
                resetCaptureState();
                return true;
            }

            shutterPressed = true;
            if (isRecording) {
                return false;
            }

            if (effectController == null) {
                deferredActionA = false;
                deferredActionB = false;
                deferredActionC = false;
                return false;
            }

            // Records which effect UI should come back after the editor returns. A is set when the
            // filter bar is showing, B when the beauty bar is showing instead, and C when the
            // filter is enabled and B is not set. A and C can both be true, but runDeferredFlows
            // acts on A only.
            deferredActionA = effectController.isFilterBarShown();
            deferredActionB = !deferredActionA && effectController.isBeautyBarShown();

            deferredActionC = !deferredActionB && effectController.isFilterEnabled();

            return false;
        }

        @Override
        public boolean onLongPress() {
            return false;
        }

        // Same timer dispatch as onTap, but the untimed branches pass true. In takePicture that
        // skips the isRecording refusal, and onPictureReady then resets the shutter button status
        // to 0.
        @Override
        public void onLongPressRelease() {
            if (!clickSourceLocked) {
                pendingClickSource = "click_icon";
            }
            if (mSettingController.getSettingValue(3) == 2) {
                startCountdown(false, 7);
            } else if (mSettingController.getSettingValue(3) == 1) {
                startCountdown(false, 3);
            } else if (mSettingController.isSettingOn(1)) {
                captureWithFlash(true);
            } else {
                takePicture(null, true);
            }
        }
    };
    private EventListener deviceInfoListener = new EventListener() {
        @Override
        public boolean onEvent(Event event) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Re-evaluates video capture support through mainHandler whenever device info
                    // changes, which enables or disables the setting panel.
                    updateSettingStatus();
                }
            });
            return false;
        }
    };
    EventListener faceDetectListener = new EventListener() {

        @Override
        public boolean onEvent(Event event) {
            if (fuCameraView == null) {
                return false;
            }

            FaceDetectEvent detectEvent = (FaceDetectEvent) event;

            // Only the rear camera refocuses on faces, and only once the focus ring and preview
            // views exist.
            if (isFrontCamera() || focusView == null || previewView == null) {
                return false;
            }

            final int viewWidth = previewView.getWidth();
            final int viewHeight = previewView.getHeight();

            Point facePoint = null;
            Point pnt;
            // An event with no faces focuses the view centre, and an array whose first entry is
            // null skips focusing entirely. Otherwise the first face is scaled by the ratio of
            // view width to frame width. For example, with a 1080 px view and a 720 px frame, the
            // scale is 1.5, so a face at (200, 300) maps to (300, 450).
            if (detectEvent.facePoints != null && detectEvent.facePoints.length > 0) {
                if (detectEvent.facePoints[0] != null) {
                    PointF face = detectEvent.facePoints[0];
                    facePoint = new Point((int) face.x, (int) face.y);
                    float scale = (float) viewWidth / detectEvent.frameSize.x;
                    pnt = new Point((int) (facePoint.x * scale), (int) (scale * facePoint.y));

                    // Grid focus mode 1 (grid id -1) pulls the point toward the window: x becomes
                    // x * 0.65 + windowWidth * 0.175. With x = 300 in a 1080 px window, that gives
                    // 195 + 189 = 384.
                    if (1 == focusMode) {
                        pnt.x = (int) (pnt.x * 0.65f
                                + DisplayUtil.getWindowWidth(getActivity()) * 0.175f);
                        pnt.y = (int) (pnt.y * 0.65f
                                + DisplayUtil.getWindowHeight(getActivity()) * 0.175f);
                    }
                } else {
                    pnt = null;
                }
            } else {
                pnt = new Point();
                pnt.x = viewWidth / 2;
                pnt.y = viewHeight / 2;
            }

            if (pnt != null) {
                // Camera ratio 2 places the preview below a top margin, so the ring's y is shifted
                // by the same topMarginPx.
                if (cameraRatio == 2) {
                    pnt.y += CameraFilterBase.topMarginPx;
                }

                // the focus ring uses the scaled point, the camera gets the raw face point
                final Point uiPoint = pnt;
                final Point focusPoint = facePoint == null ? pnt : facePoint;

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        focusView.focusAt(uiPoint.x, uiPoint.y);
                        CameraHost.INSTANCE.requestFocus(fuCameraView, focusPoint, viewWidth, viewHeight);
                    }
                });
            }

            return false;
        }
    };
    private View.OnClickListener galleryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With storage permission, the gallery picker opens on the "Camera" folder with media
            // type 1 in path mode. Without it, the permission flow starts instead.
            if (PermissionUtils.hasPermissions(AppContext.getInstance().getContext(),
                                 new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                Logger.i(TAG, "checkShowAudioPermission: already got storage permission");
                EventReporter.report("enter_import_album_select_page");

                Intent intent = new Intent(getContext().getApplicationContext(),
                                           GalleryEntryUI.class);
                intent.putExtra("folder_name", "Camera");
                intent.putExtra("enter_page", "photo_album_import_enter_gallery_page");
                intent.putExtra("query_media_type", 1);
                intent.putExtra("get_path_mode", true);
                startActivity(intent);
            } else {
                requestStoragePermission();
            }
        }
    };
    private EventListener h5EntranceListener = new EventListener() {
        @Override
        public boolean onEvent(Event event) {
            // Only a H5EntranceDataOkEvent refreshes the entrance, but the listener returns true
            // for any event it receives.
            if (event != null && event instanceof H5EntranceDataOkEvent) {
                refreshH5Entrance();
            }
            return true;
        }
    };
    private EventListener encoderStopListener = new EventListener() {
        @Override
        public boolean onEvent(final Event event) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    final EncoderEvents.EncoderStopEvent evInfo = (EncoderEvents.EncoderStopEvent) event;
                    // A stop caused by RE_RECODE, or one arriving after the fragment is hidden or
                    // detached, is dropped, so isRecording and sCaptureDone stay as they were.
                    if (!isFragmentShowing() || (evInfo.stopReason == EncoderEvents.StopReason.RE_RECODE)
                            || getActivity() == null) {
                        return;
                    }

                    // A missing output file shows a failure toast and restores the preview and
                    // controls through resetRecordingUi, without touching the grid.
                    if (!FileUtil.fileExists(recordFilePath)) {
                        Toast.makeText(getContext(), R.string.video_generate_failure, Toast.LENGTH_LONG)
                                .show();
                        resetRecordingUi();
                        return;
                    }

                    Logger.i(TAG, "receive encoder stop event.");
                    boolean retryOrFFmpeg = videoRecordController.isRecording();
                    // A recording counts only when it has a path and more than 500 ms of uptime
                    // passed since press-down. A shorter press is thrown away and taken as a
                    // photo, tagged as an icon click unless a source is locked.
                    boolean rightRecord = !StringUtils.isEmpty(recordFilePath) &&
                            SystemClock.uptimeMillis() - recordStartTime > 500;
                    if (rightRecord) {
                        // If the recorder is still busy, the encoding tip is shown and
                        // RecorderController.onRecordFinished adds the file later. Otherwise the
                        // file joins the grid now.
                        if (retryOrFFmpeg) {
                            View view = getView();
                            if (view != null) {
                                view.findViewById(R.id.tips_ffmpeg_encoding)
                                        .setVisibility(View.VISIBLE);
                            }
                        } else {
                            addCapturedMedia(recordFilePath, captureDirection, phoneOrigDegrees, getEffectName(),
                                             getEffectLevel());
                        }
                        reportRecordFinished();
                        CaptureReporter.getInstance().report(buildJsonParams(2));

                        mainController.reset(1002);

                        // After any kept recording, time-lapse is switched off and user config
                        // 20030 is written as 0. refreshTimeLapseState reads that same key, so it
                        // stays off on later refreshes.
                        timeLapseSupported = false;
                        AppContext.getInstance().getUserStorage().getConfig().setInt(20030, 0);
                        VersionStore.recordVideoVersion(AppContext.getInstance().getAppVersion());
                    } else {
                        Logger.d(TAG, "record length less than one second");

                        resetRecordingUi();
                        if (!clickSourceLocked) {
                            pendingClickSource = "click_icon";
                        }
                        capturePhoto();
                    }

                    isRecording = false;
                    sCaptureDone = true;
                }
            });

            return true;
        }
    };

    public MultiCameraFragment() {
        FuApplication.logStep(TAG);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final FragmentActivity act = getActivity();

        // UpgradeController gets the callbacks that write upgradeDialogShowing and
        // interactionLocked. It is released in onDestroyView and told about visibility in
        // dispatchVisible and onResultReceived.
        captureModePresenter = new UpgradeController(this, settingsListener);

        hasStatusBarInset = StatusBarUtils.getStatusBarHeight(act) > 0;

        // The grid id is restored from device config 159, which applyGridConfig writes on every
        // grid change. The default of 1 gives the label "3:4" here.
        gridId = AppContext.getInstance().getDeviceConfig().getInt(159, 1);

        cameraRatio = GridConfig.getGridItem(gridId).getCameraRatio();
        aspectRatio = resolveAspectLabel(1, gridId);

        // These three bus listeners live from creation to onDestroyView. The remaining ones are
        // added in onViewReady once the views exist.
        EventBus.getInstance().register("UserPresenceEvent", userPresenceListener);
        EventBus.getInstance().register("H5EntranceDataOkEvent", h5EntranceListener);
        EventBus.getInstance().register("EncoderStopEvent", encoderStopListener);

        FuApplication.logStep(TAG + " onCreate");
    }

    @Override
    protected int getBackgroundColor() {
        return R.color.transparent;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.frag_camera_main;
    }

    @Override
    protected boolean supportsFullScreenPreview() {
        return false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement MainPageListener. Any other activity fails attach
            // with a ClassCastException that names the activity.
            mainPageCallback = (MainPageListener) activity;
        } catch (final ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement IFragCameraCallback");
        }
        onFragmentAttached();
    }

    public void onFragmentAttached() {

    }

    @Override
    public void onDetach() {
        onFragmentDetached();
        super.onDetach();
    }

    public void onFragmentDetached() {

    }

    /**
     * Relies on the views and controllers from onViewReady: mSettingController, openGalleryButton,
     * compositionView and galleryPreviewLayout must be non-null before this runs.
     */
    @Override
    protected void hideControls() {
        super.hideControls();
        mSettingController.hideContent();
        mRootView.findViewById(R.id.rl_camera_tool).setVisibility(View.INVISIBLE);
        mRootView.findViewById(R.id.tv_open_gallery).setVisibility(View.GONE);
        openGalleryButton.setVisibility(View.GONE);
        compositionView.setCompositionVisible(false);
        galleryPreviewLayout.setVisibility(View.GONE);
        setMultiGridVisibility(false);
        setLowerBarVisibility(View.GONE);

    }

    private void setLowerBarVisibility(int visibility) {
        if (effectController != null) {
            effectController.setButtonsVisibility(visibility);
        }
    }

    @Override
    protected void setControlsAlpha(float alpha) {
        super.setControlsAlpha(alpha);

        mSettingController.onRotate(alpha);

        openGalleryButton.setAlpha(alpha);
        galleryPreviewLayout.setAlpha(alpha);
        multiGridView.setAlpha(alpha);
    }

    @Override
    protected void showControls() {
        super.showControls();
        mSettingController.onLayoutChanged();
        mRootView.findViewById(R.id.rl_camera_tool).setVisibility(View.VISIBLE);
        mRootView.findViewById(R.id.tv_open_gallery).setVisibility(View.VISIBLE);

        // Exactly one gallery entry is shown: the thumbnail once loadRecentMedia has loaded one,
        // otherwise the plain button.
        if (!galleryPreviewVisible) {
            openGalleryButton.setVisibility(View.VISIBLE);
        } else {
            galleryPreviewLayout.setVisibility(View.VISIBLE);
        }

        compositionView.setCompositionVisible(true);
        updateGridVisibility();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // mixAudio survives recreation and is read back in onViewReady, defaulting to false when
        // the key is absent.
        outState.putBoolean("is_mix_audio", mixAudio);
    }

    /**
     * mainController must be created here before initViews runs, because initGridLayer inside it
     * sets the record duration, and before the shutter listener is attached in onViewReady.
     */
    private void initControllers() {
        exposureController = new ExposureController(mRootView, topBarOffset, effectListener);
        mainController = new ShutterController(mRootView, topBarOffset);
        recordController = new MicPermissionController();
        videoRecordController = new RecorderController(encodeErrorListener);
    }

    @Override
    protected void onViewReady(View view, Bundle savedInstanceState) {
        super.onViewReady(view, savedInstanceState);
        initControllers();
        // The setting panel is built before initViews, because initViews posts work that calls
        // mSettingController.onLayoutChanged.
        mSettingController = new SettingPanel(mRootView, this);
        mFrontLightView = mRootView.findViewById(R.id.fl_front_increase_light);
        tipsPopupInAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_tips_popup_in);
        tipsPopupOutAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_tips_popup_out);
        mTimeLapseNumberView = (TextView) mRootView.findViewById(R.id.tv_frag_camera_time_lapse_number);

        compositionView = (CompositionView) mRootView.findViewById(R.id.camera_compositionview);
        if (savedInstanceState != null) {
            mixAudio = savedInstanceState.getBoolean("is_mix_audio", false);
        }

        focusMode = 0;
        textScaleAnim = AnimationUtils.loadAnimation(AppContext.getInstance().getContext(), R.anim.anim_text_scale);
        textScaleAnim.setAnimationListener(timeLapseAnimListener);
        initViews(savedInstanceState);
        mainController.setShutterListener(shutterListener);

        checkTimeLapseSupport();
        refreshTimeLapseState();

        // User config 20095 equal to 1 reveals the phone direction view. onCameraInited attaches
        // CameraAngleListener only when phoneDirectionText was found here.
        boolean isShowDevice = AppContext.getInstance().getUserStorage().getConfig().getInt(20095, 0) == 1;
        if (isShowDevice) {
            mRootView.findViewById(R.id.vs_phone_direction).setVisibility(View.VISIBLE);
            phoneDirectionText = (TextView) mRootView.findViewById(R.id.tv_phone_direction);
            phoneDirectionText.setOnClickListener(phoneDirectionClickListener);
        }

        // Listeners that touch views are registered only now that the views exist. onDestroyView
        // removes each of them.
        EventBus.getInstance().register("HideSettingContentEvent", hideSettingListener);
        EventBus.getInstance().register(FaceDetectEvent.ID, faceDetectListener);
        EventBus.getInstance().register("UpdateDeviceInfoEvent", deviceInfoListener);
        EventBus.getInstance().register("MediaCodecCrashEvent", mediaCodecCrashListener);
        EventBus.getInstance().register("SettingContentShowTriggerEvent", settingShowListener);
        CameraEventBus.getInstance().register(CameraEvents.ID, cameraEventListener);

    }

    @Override
    protected void initEffectController() {
        super.initEffectController();
    }

    protected void initViews(Bundle savedInstanceState) {
        LaunchTimestamps.cameraStartTime = System.currentTimeMillis();
        cameraSettingEnabled = "true".equals(AppContext.getInstance().getPreferences().getString("pref_show_sticker_config"));

        sendExit = 1;
        sendType = -1;

        // 首先查看是否发送界面来的intent
        if (savedInstanceState != null) {
            sendType = savedInstanceState.getInt("send_type", -1);
            talkerId = savedInstanceState.getString("talkerId");
            savedInstanceState.getInt("camera_type_view_cur_position", 3);
        }

        if (-1 == sendType && getArguments() != null) {
            sendType = getArguments().getInt("send_type", 0);
            talkerId = getArguments().getString("talkerId");
        }

        if (-1 == sendType) {
            sendType = 1;
            talkerId = "";
        }

        int hasCamera = AppContext.getInstance().getUserStorage().getConfig().getInt(20142, -1);
        // && binds tighter than ||, so user config 20142 becomes 1 when it was 1 already, or when
        // this is a new install and the key was unset (-1). Every other case writes 0.
        if (AppContext.getInstance().isNewInstall() && -1 == hasCamera || 1 == hasCamera) {
            AppContext.getInstance().getUserStorage().getConfig().setInt(20142, 1);
        } else {
            AppContext.getInstance().getUserStorage().getConfig().setInt(20142, 0);
        }

        int hasMccReport = AppContext.getInstance().getSysConfig().getInt("sys_mcc_info_report", 0);
        // The missing-country report is sent at most once, since the sys config flag is set to 1
        // right after reporting.
        if (hasMccReport == 0 && StringUtils.isEmpty(CountryUtil.getCountryCode())) {
            EventReporter.report("get_mcc_info_failed", AnalyticsChannel.TOUTIAO);
            AppContext.getInstance().getSysConfig().setInt("sys_mcc_info_report", 1);
        }

        multiGridView = mRootView.findViewById(R.id.rl_multi_grid);

        initGridLayer();

        cameraSettingText = (TextView) mRootView.findViewById(R.id.tv_camera_setting);
        cameraSettingText.setAlpha(1f);

        // The nested posts push onLayoutChanged back by two turns of mainHandler's queue, so it
        // runs after work that is already queued when initViews runs.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mSettingController.onLayoutChanged();
                    }
                });
            }
        });
        recentPaths = new ArrayList<String>();

        baseLineView = mRootView.findViewById(R.id.view_base_line);
        adjustTopLayout();
        bottomMaskView = mRootView.findViewById(R.id.view_bottom_mask);
        openGalleryContainer = mRootView.findViewById(R.id.rl_open_gallery);
        openGalleryButton = (ImageView) mRootView.findViewById(R.id.btn_open_gallery);
        openGalleryButton.setOnClickListener(galleryClickListener);
        galleryPreviewButton = (CircleImageView) mRootView.findViewById(R.id.btn_open_gallery_preview);
        galleryPreviewLayout = (ViewGroup) mRootView.findViewById(R.id.layout_open_gallery_preview);
        galleryPreviewLayout.setOnClickListener(galleryClickListener);

        gridStatusView = (GridStatusView) mRootView.findViewById(R.id.view_grid_status);

    }

    private void updateGridLayout() {
        // Sizes the grid status overlay to the preview area. For a 1080 px wide screen, ratio 0
        // fills the screen height, ratio 1 gives 1080 * 4 / 3 = 1440, and any other ratio gives a
        // 1080 px square pushed down by topMarginPx + topBarOffset.
        RelativeLayout.LayoutParams gridBarLp =
                (RelativeLayout.LayoutParams) gridStatusView.getLayoutParams();
        gridBarLp.width = DisplayUtil.getScreenWidth();

        gridBarLp.topMargin = 0;
        if (cameraRatio == 0) {
            gridBarLp.height = DisplayUtil.getScreenHeight();
        } else if (cameraRatio == 1) {
            gridBarLp.height = (int) (DisplayUtil.getScreenWidth() * 4 / 3f);
        } else {
            gridBarLp.height = DisplayUtil.getScreenWidth();
            gridBarLp.topMargin = topMarginPx + topBarOffset;
        }

        gridStatusView.setLayoutParams(gridBarLp);
    }

    private void adjustTopLayout() {
        // Only runs with a non-zero status bar. With a 72 px bar, the filter name gets a top
        // margin of dpToPx(76) + 72 + 50, and the tool row gets (int)(72 * -0.45) = -32, which
        // pulls it up into the bar.
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(getContext());
        if (statusBarHeight > 0) {
            baseLineView.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
            baseLineView.setLayoutParams(params);

            RelativeLayout.LayoutParams filterParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            filterParams.topMargin = DisplayUtil.dpToPx(76.0f) + statusBarHeight + 50;
            filterParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            filterNameView.setLayoutParams(filterParams);

            View tool_layout = mRootView.findViewById(R.id.rl_camera_tool);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tool_layout.getLayoutParams();
            layoutParams.topMargin = (int) (statusBarHeight * -0.45f);
            tool_layout.setLayoutParams(layoutParams);
        }
    }

    private void syncSettingState() {
        // The torch mirrors setting 7. This is called on preview resume and camera switch, so the
        // torch matches the setting after either.
        if (mSettingController.isSettingOn(7)) {
            setTorchEnabled(true);
        } else {
            setTorchEnabled(false);
        }
    }

    @Override
    protected void onPreviewPaused() {
        super.onPreviewPaused();
        // The effect bar is hidden while the preview is paused and shown again on resume and on
        // camera stop.
        setEffectBarVisible(false);
    }

    @Override
    protected void onPreviewResumed() {
        super.onPreviewResumed();
        setEffectBarVisible(true);
        syncSettingState();
        enableFocusAfterDelay();
    }

    @Override
    protected void onCameraInited() {
        super.onCameraInited();

        openStartTime = System.currentTimeMillis();
        // The angle listener needs phoneDirectionText, which only exists when user config 20095 is
        // 1.
        if (mCameraDevice != null && phoneDirectionText != null) {
            mCameraDevice.setAngleListener(new CameraAngleListener());
        }
        updateSettingStatus();
        DataManager.getInstance().refresh();

        FuApplication.logStep(TAG + " onCameraInited");

        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getInstance().post(new ReadyEvent());
            }
        }, CAMERA_BLUR_READY_DELAY_MS);
    }

    @Override
    protected void onCameraStopped() {
        super.onCameraStopped();
        setEffectBarVisible(true);

        DataManager.getInstance().refresh();
    }

    @Override
    public void onStart() {
        super.onStart();

        updateLayoutParams();
        if (effectController != null) {
            effectController.setTagName("camera");
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Leaving the screen resets the shutter controller with code 1002 and pauses the recorder,
        // which is the same reset the encoder stop listener uses after a recording.
        mainController.reset(1002);

        videoRecordController.onPause();
        CaptureReporter.getInstance().stop();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    public void initGridLayer() {
        // Ties GridManager to this fragment's compose callbacks and restores the saved grid item.
        // It runs inside initViews, so mainController must already exist.
        GridManager.getInstance().setListener(gridListener);
        GridManager.getInstance().setGridItem(GridConfig.getGridItem(gridId));
        mainController.setRecordDuration(10000.0f);
    }

    protected void addCapturedMedia(String colorPath, int phoneDirection, int phoneOrigDegrees, String effectName,
                                    float effectLevel) {
        // Media arriving after the fragment is hidden is dropped, and the stored orientation and
        // effect stay unchanged.
        if (!isFragmentShowing()) {
            return;
        }
        this.phoneDirection = phoneDirection;
        this.phoneOrigDegrees = phoneOrigDegrees;
        this.faceModeName = effectName;
        this.faceModeLevel = effectLevel;
        GridManager.getInstance().add(colorPath);
        // Update type 2 with needRefresh tells grid listeners on the bus that a new item was
        // appended.
        GridUpdateEvent evInfo = new GridUpdateEvent();
        evInfo.updateType = 2;
        evInfo.needRefresh = true;
        EventBus.getInstance().post(evInfo);
    }

    @Override
    protected void onCameraChanged() {
        mSettingController.setGridState(false);
        updateSettingStatus();
    }

    @Override
    protected boolean handleBackPress() {
        if (!mSettingController.handleBack()) {
            return super.handleBackPress(false);
        }
        return true;
    }

    @Override
    protected boolean handleTouch(MotionEvent event) {
        // A TouchEvent is posted for every touch before any handler can consume it.
        TouchEvent evInfo = new TouchEvent();
        EventBus.getInstance().post(evInfo);

        if (mSettingController.onTouchEvent(event)) {
            return true;
        }

        if (super.handleTouch(event)) {
            return true;
        }

        // Touches that neither the setting panel nor the base class consumed count as blank-screen
        // clicks. The source is tagged even when no capture follows.
        pendingClickSource = "click_blank";

        boolean timeLapse = mSettingController.isSettingOn(4);
        int timer = mSettingController.getSettingValue(3);
        boolean isOneTouch = mSettingController.isSettingOn(1);
        // With setting 4 on, a blank tap captures: setting 3 value 2 or 1 starts a 7 or 3 second
        // countdown, otherwise setting 1 chooses captureWithFlash and the rest call takePicture.
        // With setting 4 off, the exposure bar appears instead, and on the front camera the touch
        // is reported as not consumed.
        if (!isRecording && !actionBusy) {
            if (timeLapse) {
                if (timer == 2) {
                    startCountdown(false, 7);
                } else if (timer == 1) {
                    startCountdown(false, 3);
                } else {
                    if (isOneTouch) {
                        captureWithFlash(false);
                    } else {
                        takePicture(null, false);
                    }
                }
            } else {
                exposureController.showExposureBar();

                if (isFrontCamera()) {
                    return false;
                }
            }
        }

        return true;
    }

    protected void onPhotoSaved(Bitmap bitmap, int direction, int origDegrees, String effectName, float effectLevel,
                                boolean backgroundAlreadyChanged, DecoratePictureFragment fragment) {
        // A frame that arrives after the fragment was hidden only releases the capture touch lock;
        // no editor is opened.
        if (!isFragmentShowing()) {
            setCapturingState(false);
            return;
        }

        this.phoneDirection = direction;
        this.phoneOrigDegrees = origDegrees;
        this.faceModeName = effectName;
        this.faceModeLevel = effectLevel;

        // launchEditor opens the editor with a prebuilt fragment when one is given; the HQ capture
        // path supplies one.
        launchEditor(fragment);
    }

    @Override
    public void onDestroyView() {
        // GridManager is released and every bus listener removed before the base view is
        // destroyed. That order keeps callbacks from reaching views that are going away.
        GridManager.getInstance().release();
        EventBus.getInstance().unregister("UserPresenceEvent", userPresenceListener);
        if (captureModePresenter != null) {
            captureModePresenter.release();
        }
        // Drops a pending dismissPanel post so it cannot run on a destroyed setting panel.
        mainHandler.removeCallbacks(showSettingRunnable);
        EventBus.getInstance().unregister("H5EntranceDataOkEvent", h5EntranceListener);
        EventBus.getInstance().unregister("HideSettingContentEvent", hideSettingListener);
        EventBus.getInstance().unregister(FaceDetectEvent.ID, faceDetectListener);
        EventBus.getInstance().unregister("UpdateDeviceInfoEvent", deviceInfoListener);
        EventBus.getInstance().unregister("MediaCodecCrashEvent", mediaCodecCrashListener);
        EventBus.getInstance().unregister("SettingContentShowTriggerEvent", settingShowListener);
        EventBus.getInstance().unregister("EncoderStopEvent", encoderStopListener);
        CameraEventBus.getInstance().unregister(CameraEvents.ID, cameraEventListener);
        super.onDestroyView();

    }

    public void onFragmentVisibleHook() {

    }

    @Override
    protected void dispatchVisible() {
        super.dispatchVisible();

        Logger.i(TAG, "onFragmentVisible");
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                                           WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (galleryEnabled) {
            // The recent gallery item is looked up on a background task, and only with storage
            // permission. The gallery is switched to source 3 and media type 1 first if it is on
            // anything else.
            TaskExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    if (PermissionUtils.hasPermissions(AppContext.getInstance().getContext(),
                                         new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {

                        if (GalleryManager.getInstance().getSourceType() != 3
                                || GalleryManager.getInstance().getMediaType() != 1) {
                            //判断当前是否是
                            //如果不是，则设置 当前GalleryManager
                            GalleryManager.getInstance().selectSource(3, 1);
                        }
                        GalleryMedia.MediaItem item = GalleryManager.getInstance().getRecentItem();
                        if (item != null) {
                            loadRecentMedia(item);
                        }
                    }

                }
            }, "item_get", TaskType.LOAD);
        }

        // Becoming visible clears any held volume key, capture state and capture touch lock, so a
        // press interrupted by leaving the screen cannot stay active.
        volumeKeyHeld = false;

        previewVisibleFlag = true;
        mSettingController.onResume();

        resetCaptureState();

        showControls();
        mainController.onFragmentVisible();

        setCapturingState(false);

        DisplayUtil.recordEffect(effectId);

        onFragmentVisibleHook();
        CommonActivity.hideStatusBarOf((CommonActivity) getActivity());
        gridStatusView.setStatusVisible(true);
        updateGridVisibility();
        if (captureModePresenter != null) {
            captureModePresenter.onFragmentVisible();
        }
        // When effect panel 1 is hidden, or no effect controller exists, the method stops here.
        // The composing-video UI, the delayed torch restore and the flash view cleanup are then
        // skipped.
        if (effectController == null || effectController.isPanelHidden(1)) {
            return;
        }

        if (composingVideo) {
            resetPreview();
            mainController.setButtonStatus(3);
            hideControls();
        }
        // 100 ms after showing, setting 7 restores the torch: on the front camera only when video
        // capture is usable, on the rear only when shutterMode is not 0.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mSettingController.isSettingOn(7)) {
                    if (isFrontCamera()) {
                        if (canUseVideoCapture()) {
                            setTorchEnabled(true);
                        }

                    } else {
                        if (shutterMode != 0) {
                            setTorchEnabled(true);
                        }
                    }
                }
            }
        }, 100);
        flashView.clearAnimation();
        flashView.setVisibility(View.GONE);
    }

    private void loadRecentMedia(GalleryMedia.MediaItem mediaItem) {
        if (mediaItem != null) {
            // Reloads the thumbnail only for a different media id. Images are sized from their
            // file and rotated by their EXIF angle, videos get a square thumbnail of kind 3, and
            // other types load with no size options.
            if (recentMediaItem == null || mediaItem.id != recentMediaItem.id) {
                recentMediaItem = mediaItem;
                ImageOptions.BaseOptions imageOptions = null;
                // The thumbnail is 2 px narrower than its frame. Before the layout is measured,
                // the width is 0, which makes this -2.
                int previewWidth = galleryPreviewLayout.getWidth() - 2;
                String imgPath;
                int imageMode;
                if (mediaItem.getType() == 1) {
                    imgPath = "file://";
                    imageMode = ExifUtil.getRotation(mediaItem.getPath());
                    imageOptions = new ImageOptions.BaseOptions();
                    PointF point = BitmapUtil.getImageSize(previewWidth, previewWidth, mediaItem.getPath());
                    imageOptions.height = (int) point.y;
                    imageOptions.width = (int) point.x;
                } else if (mediaItem.getType() == 2) {
                    imageOptions = new ImageOptions.VideoOptions();
                    imageOptions.width = previewWidth;
                    imageOptions.height = previewWidth;
                    ((ImageOptions.VideoOptions) imageOptions).thumbnailKind = 3;
                    imageMode = 0;
                    imgPath = "video://";
                } else {
                    imgPath = "";
                    imageMode = 0;
                }
                final int rotation = imageMode;
                ImageLoaderManager.getInstance().loadImage(mediaItem.getPath(),
                        ImageConfig.getDefault().sized(imageOptions), new LoadCallback() {
                    @Override
                    public void onLoaded(String s, final Bitmap bitmap) {
                        // The bitmap arrives in the loader's callback, and the view updates are
                        // posted to mainHandler, switching the entry from the plain button to the
                        // thumbnail.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                setRecentPreview(bitmap, rotation);
                                galleryPreviewVisible = true;
                                galleryPreviewLayout.setVisibility(View.VISIBLE);
                                openGalleryButton.setVisibility(View.GONE);
                            }
                        });

                    }
                });
            }
            Logger.d(TAG, "get recently media item = " + recentMediaItem.getPath() + "  type = "
                    + recentMediaItem.getType());
        } else {
            // A null item clears the remembered one, and setRecentPreview(null, 0) swaps the
            // thumbnail back for the plain gallery button.
            recentMediaItem = mediaItem;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    setRecentPreview(null, 0);
                }
            });

            Logger.d(TAG, "get recently media item null");
        }
    }

    private void setRecentPreview(Bitmap bitmap, int mode) {
        if (bitmap != null) {
            // Only 90, 180 and 270 degree rotations are applied; any other value shows the bitmap
            // as loaded.
            if (90 == mode || 270 == mode || 180 == mode) {
                bitmap = BitmapUtil.rotate(bitmap, mode);
            }
            galleryPreviewButton.setImageBitmap(bitmap);

        } else {
            galleryPreviewVisible = false;
            galleryPreviewLayout.setVisibility(View.GONE);
            openGalleryButton.setVisibility(View.VISIBLE);
        }
    }

    private boolean canUseVideoCapture() {
        CameraInfo cameraInfo = CameraHost.INSTANCE.getCameraInfo(fuCameraView);
        // Video capture needs camera info from CameraHost, support and enablement in that info,
        // and the device compat flag.
        return (cameraInfo != null) && cameraInfo.videoCaptureSupported
                && DeviceCompat.cameraConfig.videoCaptureAllowed && cameraInfo.videoCaptureEnabled;
    }

    void updateGridVisibility() {
        boolean isShow = false;

        // The multi-grid toggle shows unless a grid video is composing or the gallery is disabled.
        // setMultiGridVisibility also passes the state to the setting panel.
        if (!composingVideo && galleryEnabled) {
            isShow = true;
        }

        setMultiGridVisibility(isShow);
    }

    @Override
    public void releaseEffect() {
        super.releaseEffect();

    }

    @Override
    protected void onFragmentHidden(BaseFragment targetFragment) {

        // The hook runs even when the activity is already gone, while the rest of the cleanup
        // needs it.
        onFragmentHiddenHook();

        if (getActivity() == null) {
            return;
        }

        Logger.i(TAG, "onFragmentInvisible");
        setCapturingState(false);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // A countdown in progress is stopped so it cannot capture after the screen is left.
        if (countdownTimer != null) {
            countdownTimer.stop();
        }

        if (previewVisibleFlag) {
            isEffectVisible();
        }
        setTorchEnabled(false);

        // An upgrade prompt that locked interaction skips one resetPreview and is then unlocked.
        if (!interactionLocked) {
            resetPreview();
        } else {
            interactionLocked = false;
        }

        // While an HQ capture animation runs (set in takePicture), its own end callback hides the
        // controls, so they are not hidden here and the flag is cleared.
        if (animatingCapture) {
            animatingCapture = false;
        } else {
            hideControls();
        }

        mainController.onFragmentInvisible();
        // The torch is switched off now and again 100 ms later, which also covers the torch
        // restore that dispatchVisible schedules 100 ms after showing.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setTorchEnabled(false);
            }
        }, 100);
        super.onFragmentHidden(targetFragment);
    }

    public void onFragmentHiddenHook() {

    }

    @Override
    public void onResultReceived(int requestCode, int resultCode, Bundle extra, Bundle resultBundle) {
        switch (requestCode) {
            case 108: {
                if (captureModePresenter != null) {
                    captureModePresenter.handleResult(extra, resultBundle);
                }
                break;
            }

            // Codes 1 and 3 return from the photo and video editors opened in camera mode. A
            // "restore_effect_bar" of false calls initEffectViews, which clears the deferred
            // flags, so runDeferredFlows then does nothing. The grid item is reapplied and the
            // shutter is told the decorate screen closed.
            case 1:
            case 3: {
                if (resultBundle != null && !resultBundle.getBoolean("restore_effect_bar", true)) {
                    initEffectViews();
                }

                if (restoreEffectBar) {
                    initEffectViews();
                    restoreEffectBar = false;
                }
                runDeferredFlows();
                refreshGridFromManager();
                mainController.onReturnFromDecorate();
                break;
            }

            // Codes 2 and 4 return from the editors opened in send mode. Only the effect restore
            // runs; the grid and shutter are not refreshed.
            case 2:
            case 4: {
                if (resultBundle != null && !resultBundle.getBoolean("restore_effect_bar", true)) {
                    initEffectViews();
                }
                runDeferredFlows();
                break;
            }

            case 12: {
                pendingExternalResult = false;
                break;
            }

            // Answer to the compose-failed prompt: OK retries composing the grid, anything else
            // reapplies the current grid item.
            case 1001: {
                if (Activity.RESULT_OK == resultCode) {
                    resetPreview();
                    GridManager.getInstance().recompose();
                } else {
                    refreshGridFromManager();
                }
                break;
            }

            case 5: {
                runDeferredFlows();
                this.volumeKeyEnabled = false;
                break;
            }

            default:
                break;
        }

        // Returning with code 1 or 5 restarts rear-camera autofocus.
        if (requestCode == 1 || requestCode == 5) {
            enableFocusAfterDelay();
        }

        if (captureModePresenter != null) {
            captureModePresenter.onFragmentVisible();
        }

        if (requestCode == 1 || requestCode == 3) {
            // Code 292 is the microphone popup. RESULT_OK opens the app settings and reports the
            // click, and either answer marks the popup as closed.
            refreshTimeLapseState();
        } else if (requestCode == 292) {

            if (Activity.RESULT_OK == resultCode) {
                SettingsJumper.openAppSettings(getActivity());

                Map<String, String> map = new HashMap<>();
                map.put("permission", "mic");
                EventReporter.report("click_allow_own_popup", map,
                                new AnalyticsChannel[]{AnalyticsChannel.TOUTIAO});
            }
            recordController.popupShowing = false;
        } else if (requestCode == 100) {
            new ModuleLauncher().launch(mainHandler, this);
        }

        super.onResultReceived(requestCode, resultCode, extra, resultBundle);
    }

    @Override
    protected void lockInteraction() {
        // Besides the base lock, this shows the setting panel's locked state and sets actionBusy,
        // which blocks new countdowns, blank-tap captures and keys until resetCaptureState.
        super.lockInteraction();
        mSettingController.onShow();
        actionBusy = true;
    }

    @Override
    protected void resetCaptureState() {
        // Clears every capture flag, hides the countdown digit, resets the shutter and stops any
        // countdown timer. Error callbacks, the countdown, takePicture's failure paths and the
        // visibility handlers all funnel through here.
        super.resetCaptureState();
        mSettingController.onReset();
        mTimeLapseNumberView.setVisibility(View.INVISIBLE);
        actionBusy = false;
        isRecording = false;
        volumeKeyHeld = false;
        mainController.resetState();

        if (countdownTimer != null) {
            countdownTimer.stop();
        }

    }

    @Override
    protected void applyBeautyFilter() {
        super.applyBeautyFilter();
        // The three parameter bars are live only for effect id 0 with the sticker-config
        // preference on. Otherwise debug shapes are off and the bars are zeroed.
        if (effectId == 0 && cameraSettingEnabled) {
            FilterSettings.setDebugShapeEnabled(true);
            updateParamBars(effectParams.getParamCount(), effectParams.getParamValues());
        } else {
            FilterSettings.setDebugShapeEnabled(false);
            updateParamBars(0, new int[]{0, 0, 0});
        }
    }

    @Override
    protected void onFilterApplied(PiFilter filterInst, long effectId) {
        // The effect controller only receives the filter when panel 3 is not hidden.
        if (effectController == null || effectController.isPanelHidden(3)) {
            return;
        }

        effectController.applyFilter(filterInst, effectId);
    }

    @Override
    public void setFilterInfo(int effectType, String filterKey, int effectId, int beautyLevel, String effectDesc,
                                FilterItem filterItem) {
        super.setFilterInfo(effectType, filterKey, effectId, beautyLevel, effectDesc, filterItem);

        // Refreshes the parameter bars for effect id 0 through mainHandler, using the count and
        // values read now.
        if (this.effectId == 0 && cameraSettingEnabled) {
            final int paramState = effectParams.getParamCount();
            final int[] paramValues = effectParams.getParamValues();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateParamBars(paramState, paramValues);
                }
            });
        }
    }

    void updateParamBars(int paramState, int[] paramValues) {
        // The bars are created lazily, the first time a positive count arrives. Only the first
        // value label is looked up, and every bar shares the same listener type.
        if (paramState > 0 && mParamSeekBars == null) {
            mParamSeekBars = new SeekBar[3];
            mChangeParamValueText = new TextView[3];
            mRootView.findViewById(R.id.vs_shape_change_param).setVisibility(View.VISIBLE);
            mParamSeekBars[0] = (SeekBar) mRootView.findViewById(R.id.sb_change_param_value1);
            mParamSeekBars[1] = (SeekBar) mRootView.findViewById(R.id.sb_change_param_value2);
            mParamSeekBars[2] = (SeekBar) mRootView.findViewById(R.id.sb_change_param_value3);
            mChangeParamValueText[0] = (TextView) mRootView.findViewById(R.id.change_param_value1_txt);
            for (int i = 0; i < 3; i++) {
                mParamSeekBars[i].setMax(100);
                mParamSeekBars[i].setOnSeekBarChangeListener(new ParamSeekBarListener());
            }
        }

        if (mParamSeekBars != null) {
            // Bars past the count are hidden. For count 2, bars 0 and 1 show and bar 2 is gone;
            // for count 0, all three are hidden. paramValues is read at indices 0 to 2 in every
            // case, so it needs at least three entries.
            for (int i = 0; i < 3; i++) {
                if ((paramState <= 0 && mParamSeekBars != null) || (paramState > 0 && i + 1 > paramState)) {
                    mParamSeekBars[i].setVisibility(View.GONE);
                } else if (paramState > 0 && i + 1 <= paramState) {
                    mParamSeekBars[i].setVisibility(View.VISIBLE);
                }

                if (mParamSeekBars != null) {
                    if (mParamSeekBars[i] instanceof VerticalSeekBar) {
                        ((VerticalSeekBar) mParamSeekBars[i]).setProgressCompat(paramValues[i]);
                    } else {
                        mParamSeekBars[i].setProgress(paramValues[i]);
                    }
                }
            }
        }
    }

    void onParamChanged(int progress) {
        // With bar 1 hidden, a single-parameter effect takes the progress of whichever bar moved.
        // Otherwise all three bar values are sent together and the first one is shown as text.
        if (mParamSeekBars[1].getVisibility() != View.VISIBLE) {
            effectParams.setParam(progress);
            return;
        }
        mChangeParamValueText[0].setText("value: " + mParamSeekBars[0].getProgress());
        effectParams.setParams(mParamSeekBars[0].getProgress(), mParamSeekBars[1].getProgress(),
                           mParamSeekBars[2].getProgress());
    }

    @Override
    public void updateLayoutParams() {
        super.updateLayoutParams();

        // Dark icons are used for ratio 2, or for ratio 1 on a device with a status bar inset.
        // applyGridConfig repeats the same rule for the setting icon.
        boolean shouldApplyDarkTheme = cameraRatio == 2
                || (cameraRatio == 1 && hasStatusBarInset);

        if (effectController != null) {
            effectController.updateCameraRatio(cameraRatio);
        }
        switchCameraButton.setBackgroundResource(shouldApplyDarkTheme
                                                                      ? R.drawable.camera_switch_btn_black
                                                                      : R.drawable.camera_switch_btn);
        if (mSettingController != null) {
            mSettingController.onSizeChanged(2, shouldApplyDarkTheme
                                                                 ? R.drawable.camera_setting_black
                                                                 : R.drawable.camera_setting);
        }
        openGalleryButton.setBackgroundResource(shouldApplyDarkTheme
                                                                     ? R.drawable.btn_album_black
                                                                     : R.drawable.btn_album);
        galleryPreviewLayout.setBackgroundResource(shouldApplyDarkTheme
                                                                        ? R.drawable.bg_picture_preview_black
                                                                        : R.drawable.bg_picture_preview);
        LayoutEvent evInfo = new LayoutEvent();
        // Only ratio 0 is announced as full screen, and only ratio 0 shows the bottom mask.
        evInfo.isFullScreen = cameraRatio == 0;
        EventBus.getInstance().post(evInfo);

        mainController.setCameraRatio(cameraRatio);

        if (cameraRatio == 0) {
            bottomMaskView.setVisibility(View.VISIBLE);
        } else {
            bottomMaskView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setPanelVisible(boolean visible) {
        setLowerBarVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** The soft light covers the screen (Back turns it off first). */
    @Override
    public boolean isLightAvailable() {
        return mFrontLightView != null && mFrontLightView.getVisibility() == View.VISIBLE;
    }

    /** A grid video is being put together (Back waits for it). */
    @Override
    public boolean isGridAvailable() {
        return composingVideo;
    }

    /** The rear camera's flash follows the light switch; the front one lights the screen at capture. */
    @Override
    public void onLightSwitched(boolean on) {
        if (!isFrontCamera()) {
            setFlashEnabled(on);
        }
    }

    @Override
    public void onGridChanged(int oldGridId, final int gridId) {
        // The boolean returned by applyGridConfig is ignored here.
        applyGridConfig(oldGridId, gridId);
    }

    private boolean applyGridConfig(int oldGridId, int gridId) {
        boolean config = true;
        // The returned flag compares the label computed before the switch with the label after it.
        // The new grid id is written to device config 159, so onCreate restores it on the next
        // launch.
        String prevRatio = resolveAspectRatio(oldGridId, this.gridId);
        this.gridId = gridId;
        AppContext.getInstance().getDeviceConfig().setInt(159, gridId);
        GridItem gridItem = GridConfig.getGridItem(gridId);
        aspectRatio = resolveAspectRatio(oldGridId, gridId);

        // Grid id -1 gets the green setting icon. Other grids get the dark or light icon chosen by
        // the updateLayoutParams rule.
        boolean isDefault = gridItem.getId() == -1;
        applyGridItem(gridItem);

        if (isDefault) {
            mSettingController.onSizeChanged(2, R.drawable.camera_setting_green);
        } else {
            boolean shouldApplyDarkTheme = cameraRatio == 2
                    || (cameraRatio == 1 && hasStatusBarInset);
            mSettingController.onSizeChanged(2, shouldApplyDarkTheme
                                                                 ? R.drawable.camera_setting_black
                                                                 : R.drawable.camera_setting);
        }

        config = !aspectRatio.equals(prevRatio);
        return config;
    }

    /**
     * Only when the first argument is 1 does the grid id matter: 0 gives 9:16, 1 gives 3:4, and 2
     * and 3 give 1:1. Every other combination returns 9:16.
     */
    private String resolveAspectRatio(int cameraVersion, int gridId) {
        String aspectRatio = RATIO_LABEL_9_16;

        if (cameraVersion == 1) {
            switch (gridId) {
                case 0:
                    aspectRatio = RATIO_LABEL_9_16;
                    break;
                case 1:
                    aspectRatio = RATIO_LABEL_3_4;
                    break;
                case 2:
                    aspectRatio = RATIO_LABEL_1_1;
                    break;
                case 3:
                    aspectRatio = RATIO_LABEL_1_1;
                    break;
                default:
                    break;
            }
        } else if (cameraVersion == 0) {
            aspectRatio = RATIO_LABEL_9_16;
        }

        return aspectRatio;
    }

    /**
     * Same mapping as resolveAspectRatio except that grid 3 reports "Round". onCreate uses this
     * one with 1 as the first argument.
     */
    private String resolveAspectLabel(int cameraVersion, int gridId) {
        String aspectRatio = RATIO_LABEL_9_16;

        if (cameraVersion == 1) {
            switch (gridId) {
                case 0:
                    aspectRatio = RATIO_LABEL_9_16;
                    break;
                case 1:
                    aspectRatio = RATIO_LABEL_3_4;
                    break;
                case 2:
                    aspectRatio = RATIO_LABEL_1_1;
                    break;
                case 3:
                    aspectRatio = RATIO_LABEL_ROUND;
                    break;
                default:
                    break;
            }
        } else if (cameraVersion == 0) {
            aspectRatio = RATIO_LABEL_9_16;
        }

        return aspectRatio;
    }

    void applyGridItem(GridItem gridItem) {
        applyGridItemWithRefresh(gridItem, true);
    }

    void applyGridItemWithRefresh(GridItem gridItem, boolean updatePreviewEpoch) {
        // The camera ratio is switched before anything else, so updateGridLayout and
        // gridStatusView.update below see the new ratio.
        updateCameraRatio(gridItem.getCameraRatio(), false);
        // Grid id -1 uses focus mode 1, which also changes face-focus mapping. A change of mode
        // reapplies the beauty filter.
        int newFocusMode = gridItem.getId() == -1 ? 1 : 0;
        if (focusMode != newFocusMode) {
            focusMode = newFocusMode;
            applyBeautyFilter();
        }

        // Only the refreshing path installs the item in GridManager and refreshes the grid toggle.
        // Both paths reset the shutter button and record duration, and both reattach the compose
        // listener.
        if (updatePreviewEpoch) {
            GridManager.getInstance().setGridItem(gridItem);
            mainController.setButtonStatus(0);
            mainController.setRecordDuration(10000.0f);
            updateGridVisibility();
        } else {
            mainController.setButtonStatus(0);
            mainController.setRecordDuration(10000.0f);
        }
        GridManager.getInstance().setListener(gridListener);
        gridStatusView.setVisibility(View.VISIBLE);
        gridStatusView.update(cameraRatio);
    }

    @Override
    protected void updateCameraRatio(int ratio, boolean forceReload) {
        // A real ratio change hides the effect bar first. Then the base class switches the
        // preview, and the grid overlay is resized for the new ratio.
        if (cameraRatio != ratio) {
            setEffectBarVisible(false);
        }
        super.updateCameraRatio(ratio, forceReload);
        updateGridLayout();
    }

    public void setEffectBarVisible(boolean showEffectBar) {
        mainController.setEffectBarVisible(showEffectBar);
    }

    void refreshGridFromManager() {
        applyGridItem(GridManager.getInstance().getGridItem());
    }

    @Override
    public void onEffectBarShow() {
        super.onEffectBarShow();
        mSettingController.setGridState(true);
        // Marks that the shutter controller was told the bar opened. closeEffectPanel or
        // isEffectVisible later sends the matching onEffectBarHide once and sets filterChanged.
        needsSettingRefresh = true;
        mainController.onEffectBarShow();
    }

    @Override
    public void onEffectBarDismiss() {
        super.onEffectBarDismiss();
    }

    @Override
    public void openEffectBar() {
        if (!isRecording) {
            super.openEffectBar();
        }
    }

    @Override
    protected boolean consumeBackPress() {
        return closeEffectPanel(false);
    }

    @Override
    protected boolean closeEffectPanel(boolean shouldResetFilter) {
        if (needsSettingRefresh) {
            // The hide notice is sent only when the base class says the panel can close; otherwise
            // the flag stays set for a later attempt.
            if (canCloseEffectPanel(shouldResetFilter)) {
                needsSettingRefresh = false;
                filterChanged = true;

                mainController.onEffectBarHide();
            }
        }

        return super.closeEffectPanel(shouldResetFilter);
    }

    @Override
    public void onSwipeRightFilterReset() {
        closeEffectPanel(true);
    }

    @Override
    protected boolean isEffectVisible() {
        if (needsSettingRefresh) {
            needsSettingRefresh = false;
            filterChanged = true;

            mainController.onEffectBarHide();
        }

        return super.isEffectVisible();
    }

    @Override
    public void onEffectListUpdated(int updatedCount, boolean fromEffectBar) {
        super.onEffectListUpdated(updatedCount, fromEffectBar);
        handleEffectListUpdate(updatedCount, fromEffectBar);
    }

    public void handleEffectListUpdate(int updatedCount, boolean fromEffectBar) {
        // For updates not coming from the effect bar, the H5 entrance is refreshed once, when
        // device config 179 is not 1 and 180 is still 1; after that, 180 is written as 0. Updates
        // from the effect bar only write 180 as 0.
        if (!fromEffectBar) {
            boolean emptyList = AppContext.getInstance().getDeviceConfig().getInt(179, 1) == 1;
            boolean newUser = AppContext.getInstance().getDeviceConfig().getInt(180, 1) == 1;
            if (!emptyList && newUser) {
                refreshH5Entrance();
                AppContext.getInstance().getDeviceConfig().setInt(180, 0);
            }

            if (!filterChanged) {
                restoreEffectBar = false;
            }
        } else if (fromEffectBar) {
            AppContext.getInstance().getDeviceConfig().setInt(180, 0);
        } else {
            filterChanged = false;
        }
    }

    private void setMultiGridVisibility(boolean visible) {
        if (visible) {
            multiGridView.setVisibility(View.VISIBLE);
        } else {
            multiGridView.setVisibility(View.GONE);
        }

        // The setting panel always receives the new grid state, even when the visibility was
        // already the same.
        mSettingController.setMultiGridState(visible);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isVolumeKey = keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN;
        // Keys are swallowed in this order: during a capture, volume keys while volumeKeyEnabled
        // is set and no dialog is open, and any key while camera permission is missing.
        if (resultPending) {
            return true;
        } else if (isVolumeKey && volumeKeyEnabled && pendingDialog == null) {
            return true;
        } else if (cameraPermissionMissing) {
            return true;
        }

        if (!isFragmentShowing()) {
            return super.onKeyDown(keyCode, event);
        }

        // Effects with volume control take the volume keys themselves, so those keys go to the
        // base class.
        if (isVolumeKey && isVolumeControlEnabled()) {
            return super.onKeyDown(keyCode, event);
        }

        if (volumeKeyHeld || actionBusy || isRecording) {
            return true;
        }

        // A volume key acts like holding the shutter. The press-down starts a recording tagged
        // "click_volumn", and onKeyUp sends the matching press-up. This only happens when the
        // device allows it and the microphone popup is not open.
        if (isVolumeKey) {
            mSettingController.onKeyDown(keyCode, event);
            if (volumeKeyCapable && !recordController.popupShowing) {
                volumeKeyHeld = true;
                pendingClickSource = "click_volumn";
                clickSourceLocked = true;
                recordClickSource = "click_volumn";
                recordClickSourceLocked = true;
                mainController.performPressDown();
                return true;
            }
        }

        // Back goes to the setting panel first and only reaches the base class if the panel does
        // not consume it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mSettingController.onKeyDown(keyCode, event)) {
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (resultPending) {
            return true;
        }

        if (!isFragmentShowing()) {
            return super.onKeyUp(keyCode, event);
        }

        // Only a key that started a volume press ends it, triggering the shutter's press-up and so
        // stopping the recording.
        if (volumeKeyHeld) {
            volumeKeyHeld = false;
            mainController.performPressUp();
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    void captureWithFlash(final boolean autoCapture) {
        boolean flashOverlay = false;
        // In HQ mode, setting 7 turns the torch on, and otherwise setting 6 fires the rear flash
        // or, on the front camera, the white overlay. Outside HQ, the rear camera always gets the
        // torch, and the front gets the overlay unless setting 7 is on.
        boolean videoMode = isHqCaptureSupported() || isHqCaptureForced();
        if (videoMode) {
            if (mSettingController.isSettingOn(7)) {
                setTorchEnabled(true);
            } else if (mSettingController.isSettingOn(6)) {
                if (!isFrontCamera()) {
                    setFlashEnabled(true);
                } else {
                    flashOverlay = true;
                }
            }
        } else if (!isFrontCamera()) {
            setTorchEnabled(true);
        } else if (!mSettingController.isSettingOn(7) && isFrontCamera()) {
            flashOverlay = true;
        }

        // The overlay turns the screen white through FrontLightHelper and dismisses the setting
        // panel so it does not cover the light.
        if (flashOverlay) {
            mFrontLightView.setBackgroundColor(Color.WHITE);
            FrontLightHelper.show(mFrontLightView, getActivity(), mainHandler);

            showSettingRunnable.run();
        }

        lockInteraction();
        final boolean hqCapture = videoMode;
        // The picture is taken 500 ms later, giving the light time to take effect. The overlay is
        // then hidden, except for a front HQ capture with setting 6, where it stays until a camera
        // event hides it.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    takePicture(null, autoCapture);
                    if (!hqCapture || !isFrontCamera() || !mSettingController.isSettingOn(6)) {
                        FrontLightHelper.hide(mFrontLightView, getActivity());
                    }
                }
            }
        }, 500);
    }

    void captureDefault() {
        boolean autoCapture = false;
        captureWithFlash(autoCapture);
    }

    @Override
    protected void onBlankTap() {
        // Only with setting 4 on, and while idle, does a blank tap start a recording. Both click
        // sources are locked to "click_blank" so later taps cannot overwrite them.
        if (actionBusy || isRecording || !mSettingController.isSettingOn(4)) {
            return;
        }

        recordClickSource = "click_blank";
        recordClickSourceLocked = true;
        pendingClickSource = "click_blank";
        clickSourceLocked = true;
        mainController.performPressDown();
    }

    @Override
    protected void onBlankTapEnd() {
        // Ends a blank-tap recording. A recording held by a volume key is left for its key-up to
        // end.
        if (mSettingController.isSettingOn(4)) {
            if (volumeKeyHeld) {
                return;
            }

            if (isRecording) {
                mainController.performPressUp();
            }
        }
    }

    protected void startFadeOutAnim() {
        fadeAnimator = ValueAnimator.ofFloat(1, 0);
        fadeAnimator.setDuration(500).start();
        // Each frame drives the control alpha from 1 to 0 while the fragment is attached. At the
        // end, the controls are hidden and alpha goes back to 1, so showControls later shows them
        // fully opaque.
        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (getActivity() != null) {
                    setControlsAlpha((Float) animation.getAnimatedValue());
                }
            }
        });
        fadeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (getActivity() != null) {
                    hideControls();
                    setControlsAlpha(1.0f);
                }
            }
        });
    }

    /** How the app was started (LoadingPageActivity's "launch_case"), reported once per start. */
    public void onLaunchCase(String launchCase) {
        Map<String, String> params = new HashMap<>();
        params.put("launch_case", launchCase);
        EventReporter.report("app_launch", params, AnalyticsChannel.TOUTIAO);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the lock left by an upgrade prompt and lets the upgrade controller read this
        // launch's arguments.
        interactionLocked = false;
        if (captureModePresenter != null) {
            captureModePresenter.checkArguments(getArguments());
        }
    }

    private void launchEditor(DecoratePictureFragment fragment) {
        // The bundle carries the capture context to DecoratePictureFragment. A prebuilt fragment
        // from the HQ capture animation is reused, and "with_bottom_animation" is true only in
        // that case. Send mode uses request code 2 with talkerId, and camera mode uses 1.
        composingVideo = false;

        Bundle bundle = new Bundle();
        bundle.putInt("send_type", sendType);
        bundle.putInt("send_exit", sendExit);
        bundle.putInt("phoneDirection", phoneDirection);
        bundle.putInt("phoneOrigDegress", phoneOrigDegrees);
        bundle.putLong("effect_id", effectId);
        bundle.putInt("camera_ratio", cameraRatio);
        bundle.putString("face_mode_name", faceModeName);
        bundle.putString("face_mode_level", String.valueOf(faceModeLevel));
        bundle.putBoolean("come_from_multi_camera", true);
        bundle.putFloat("content_ratio", fuCameraView.getPictureRatio());
        bundle.putBoolean("with_bottom_animation", fragment != null);
        AppContext.getInstance().getEffectStore().getEffect(effectId);

        if (sendType == 0) //send to friend
        {
            bundle.putString("talkerId", talkerId);  //to friend
            if (fragment == null) {
                startFragmentForResult(2, DecoratePictureFragment.class, bundle);
            } else {
                startFragmentInstanceForResult(2, fragment, bundle);
            }
        } else {   //send to camera
            if (fragment == null) {
                startFragmentForResult(1, DecoratePictureFragment.class, bundle);
            } else {
                startFragmentInstanceForResult(1, fragment, bundle);
            }
        }

    }

    private void launchVideoEditor(String path) {
        // Opens DecorateFragment with the composed video under request code 4 in send mode or 3
        // otherwise. The shutter fades out after the editor is started.
        composingVideo = false;

        Bundle bundle = new Bundle();
        bundle.putInt("send_type", sendType);
        bundle.putInt("send_exit", sendExit);
        bundle.putString("video_path", path);
        bundle.putInt("phoneDirection", phoneDirection);
        bundle.putInt("phoneOrigDegress", phoneOrigDegrees);
        bundle.putLong("effect_id", effectId);
        bundle.putInt("camera_ratio", cameraRatio);
        bundle.putString("face_mode_name", faceModeName);
        bundle.putString("face_mode_level", String.valueOf(faceModeLevel));
        bundle.putBoolean("come_from_multi_camera", true);
        bundle.putBoolean("control_volume", isVolumeControlEnabled());

        bundle.putBoolean("is_mix_audio", mixAudio);
        bundle.putBoolean("is_watermark_already_add", watermarkAdded);
        bundle.putInt("grid_id", gridId);

        if (sendType == 0) //send to friend
        {
            bundle.putString("talkerId", talkerId);  //to friend
            startFragmentForResult(4, DecorateFragment.class, bundle);
        } else {  //send to camera
            startFragmentForResult(3, DecorateFragment.class, bundle);
        }

        fadeOutPreview();
    }

    public void sendEventBundle(String eventKey, Bundle eventBundle) {
        // A null bundle is ignored; otherwise effectController must already exist.
        if (eventBundle != null) {
            effectController.onStickerSelected(eventKey, eventBundle);
        }
    }

    @Override
    protected void onSwipeLeftFilter() {
        /* 视频生成过程中， 屏蔽有效滤镜 确认按钮*/
        if (composingVideo) {
            slideFilterAllowed = false;
        } else {
            slideFilterAllowed = true;
        }

        super.onSwipeLeftFilter();

        // A swipe that did not just close the setting panel, and that happens while not recording,
        // pauses effects, marks user config 20197 and reports the slide switch.
        if (!mSettingController.closeIfOpen() && slideFilterAllowed) {
            if (!isRecording) {
                pauseEffects();
                AppContext.getInstance().getUserStorage().getConfig().setInt(20197, 1);
                EventReporter.report("switch_filter_with_slide", AnalyticsChannel.TOUTIAO);
            }
        }

    }

    @Override
    protected void onSwipeRightFilter() {
        /* 视频生成过程中， 屏蔽有效滤镜 确认按钮*/
        if (composingVideo) {
            slideFilterAllowed = false;
        } else {
            slideFilterAllowed = true;
        }

        super.onSwipeRightFilter();

        // Same as the left swipe but resumes effects; closeIfShowing decides whether the swipe was
        // spent closing the panel.
        if (!mSettingController.closeIfShowing() && slideFilterAllowed) {
            if (!isRecording) {
                resumeEffects();
                AppContext.getInstance().getUserStorage().getConfig().setInt(20197, 1);
                EventReporter.report("switch_filter_with_slide", AnalyticsChannel.TOUTIAO);
            }
        }
    }

    @Override
    protected void onBackgroundRestored() {
        super.onBackgroundRestored();

    }

    protected void setCapturingState(boolean capturing) {
        // The effect bar is shown in both states. A BaseActivity host intercepts touches while
        // capturing, and resultPending mirrors the state for the key handlers.
        setEffectBarVisible(true);
        BaseActivity activity = null;
        if (getActivity() instanceof BaseActivity) {
            activity = (BaseActivity) getActivity();
        }
        if (activity != null) {
            activity.setInterceptTouch(capturing, this);
        }
        this.resultPending = capturing;
    }

    @Override
    protected void refreshH5Entrance() {
        super.refreshH5Entrance();

        if (isRecording) {
            hideControls();
        }
    }

    private boolean isInteractive() {
        // Upgrade prompts are allowed only while the fragment is showing and no external result is
        // pending.
        if (pendingExternalResult) {
            return false;
        }

        return isFragmentShowing();
    }

    void stopRecording(long recordStartTime) {
        // State is reset first, so isRecording is false before the recorder stops. recordDuration
        // held the wall-clock start from startRecording and becomes the elapsed time: starting at
        // 1,000,000 and stopping at 1,004,200 gives 4200.
        resetCaptureState();

        lastPreviewPath = getCurrentStickerName();
        recordDuration = System.currentTimeMillis() - recordDuration;
        shutterPressed = false;
        // The uptime start is kept for the encoder stop listener's 500 ms check.
        this.recordStartTime = recordStartTime;

        setRecordingState(false);
        recordFilePath = videoRecordController.stopRecord(fuCameraView, recordFilePath);
    }

    void resetRecordingUi() {
        // Restarts the camera preview, tells CameraHost the recording was cancelled, and brings
        // back the shutter and controls, cancelling a running fade-out.
        if (fuCameraView != null) {
            fuCameraView.getFuCameraCore().restartPreview();
            CameraHost.INSTANCE.onRecordCanceled(fuCameraView);
        }

        mainController.restoreShutter();
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
        }
        showControls();
        mainController.setVisibility(View.VISIBLE);
        isRecording = false;
    }

    private void reportRecordFinished() {
        // Unlocks both click sources after the video report, so the next tap can tag its own
        // source.
        recordClickSourceLocked = false;
        clickSourceLocked = false;
        JSONObject recordParams = buildJsonParams(2);
        long curTime = System.currentTimeMillis();
        // open_capture_time is measured from camera init or from the previous video report, since
        // openStartTime is reset after each report.
        long openCaptureTime = curTime - openStartTime;
        try {
            recordParams.put("open_capture_time", openCaptureTime);
        } catch (JSONException e) {
            Logger.d(TAG, e.toString());
            e.printStackTrace();
        }

        EventReporter.report("take_video", recordParams, AnalyticsChannel.TOUTIAO);
        openStartTime = DisplayUtil.currentTimeMillis();
    }

    long startRecording() {
        long recordStartTime = 0L;
        Logger.i(TAG, "startRecord");

        // A hidden fragment returns 0 without locking anything.
        if (!isFragmentShowing()) {
            return recordStartTime;
        }

        lockInteraction();

        recordDuration = System.currentTimeMillis();
        if (fuCameraView != null && fuCameraView.getFuCameraCore() != null) {
            // User config 20118 counts recordings and stops increasing once it reaches 3.
            int autoFocus = AppContext.getInstance().getUserStorage().getConfig().getInt(20118, 0) + 1;
            if (autoFocus <= 3) {
                AppContext.getInstance().getUserStorage().getConfig().setInt(20118, autoFocus);
            }

            isRecording = true;

            collapseSettingPanel();

            // If startRecord returns true, the method returns 0 at once: the recording state is
            // not set and the torch is not touched.
            if (videoRecordController.startRecord(getContext(), fuCameraView, captureDirection, mixAudio)) {
                return recordStartTime;
            }

            setRecordingState(true);
        }

        // Setting 1 lights the scene during recording: on the rear camera always, on the front
        // camera only when video capture is usable.
        if (mSettingController.isSettingOn(1)) {
            if (!isFrontCamera() || canUseVideoCapture()) {
                setTorchEnabled(true);
            }
        }

        return SystemClock.uptimeMillis();
    }

    void capturePhoto() {
        capturePhotoThen(null);
    }

    void takePicture(final Runnable callback, final boolean fromCountdown) {
        // Refusals are checked in order: no first frame yet, then a repeat within 800 ms, then an
        // ongoing recording (unless fromCountdown), then a shutter that is not clickable. Each
        // refusal after setCapturingState(true) undoes it.
        if (!hasFirstFrame()) {
            Logger.i(TAG, "take picture before first frame receive");
            return;
        }

        /* 快速点击拍照过滤*/
        if (ClickUtils.isFastClick(800)) {
            Logger.i(TAG, "fast click, return");
            return;
        }

        Logger.i(TAG, "take picture begin!");
        setCapturingState(true);
        shutterPressed = false;

        if (!fromCountdown) {
            if (isRecording) {
                setCapturingState(false);
                Logger.i(TAG, "take picture videoRecorded");
                return;
            }
        }

        boolean clickable = mainController.isClickEnabled();
        if (!clickable) {
            setCapturingState(false);
            Logger.i(TAG, "take picture is not clickable, skip");
            return;
        }

        setEffectBarVisible(false);

        // The capture itself is posted to mainHandler, so it runs after the current input handling
        // finishes.
        Runnable doTakePic = new Runnable() {
            @Override
            public void run() {
                if (fuCameraView == null) {
                    setCapturingState(false);
                    Logger.i(TAG, "gpuimageview is null!");
                    return;
                }

                DecoratePictureFragment captureAnimFragment = null;

                lastPreviewPath = getCurrentStickerName();

                // User config 20117 counts photos up to 7, since it only increments while 6 or
                // less. refreshTimeLapseState treats more than 6 as the limit.
                AppContext.getInstance().getUserStorage().getConfig().setInt(20097, 1);
                int cameraPhotoCount = AppContext.getInstance().getUserStorage().getConfig().getInt(20117, 0);
                if (cameraPhotoCount <= 6) {
                    cameraPhotoCount++;
                    AppContext.getInstance().getUserStorage().getConfig().setInt(20117, cameraPhotoCount);
                }

                VersionStore.recordPictureVersion(AppContext.getInstance().getAppVersion());
                mSettingController.showPanel();
                lastPreviewPath = getCurrentStickerName();
                final long startMs = System.currentTimeMillis();
                Logger.i(TAG, "take picture processing!");

                boolean enableHqTakePicture = isHqCaptureSupported() || isHqCaptureForced();

                /* 获取系统设置中的"痘痕矫正"选项值*/
                String acneSpotValue = AppContext.getInstance().getSysConfig()
                        .getString("sys_setting_acne_spot", "true");
                boolean acneSpotEnabled = "true".equals(acneSpotValue);
                fuCameraView.getFuCameraCore().getBeautyProcessor().setAcneSpotEnabled(acneSpotEnabled);
                AppContext.getInstance().getEffectStore().getEffect(effectId);

                if (enableHqTakePicture) {
                    lockInteraction();
                    playCaptureFlash();
                }
                // HQ resizing looks up a padding point for the exact image size. For a 1920x1080
                // image with point (16, 8), it returns {-16, -8, 1952, 1096}, which widens the
                // rectangle by the point on every side. When no entry matches, it returns null.
                PicResizeProvider resizeProvider = enableHqTakePicture ? new PicResizeProvider() {
                    @Override
                    public int[] getResizeRect(PicResizeProvider.PicInfo info) {
                        Map hdParams = DeviceCompat.cameraConfig.getHdPicResizeInfo();
                        if (hdParams != null) {
                            Point point = (Point) hdParams.get(info.imageWidth + "x" + info.imageHeight);
                            if (point != null) {
                                return new int[]{-point.x,
                                        -point.y,
                                        info.imageWidth + point.x * 2,
                                        point.y * 2 + info.imageHeight};
                            }
                        }
                        return null;
                    }

                    @Override
                    public PicRegion getPreviewRegion(PicResizeProvider.PicInfo info) {
                        return null;
                    }

                    @Override
                    public PicRegion getCropRegion(PicResizeProvider.PicInfo info) {
                        return null;
                    }

                } : null;

                int mode = enableHqTakePicture ? 1 : 0;
                CaptureAnim.CaptureAnimListener animListener = null;
                // In HQ mode, controls fade with the animation progress and hide at its end. The
                // new DecoratePictureFragment also listens to the animation and later becomes the
                // editor instance opened by launchEditor.
                if (enableHqTakePicture) {
                    animatingCapture = true;
                    captureAnimFragment = new DecoratePictureFragment();
                    animListener = new CaptureAnim.CaptureAnimListener() {
                        @Override
                        public void onAnimationStart() {

                        }

                        @Override
                        public void onAnimationProgress(final float progress) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    setControlsAlpha(1f - progress);
                                }
                            });
                        }

                        @Override
                        public void onAnimationEnd() {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    hideControls();
                                    setControlsAlpha(1.0f);
                                }
                            });
                        }
                    };
                }
                final boolean finalToCurrent = enableHqTakePicture;
                final DecoratePictureFragment finalAnimFragment = captureAnimFragment;
                PhotoCallbacks.FrameReceiver callbacks = new PhotoCallbacks.FrameReceiver() {
                    @Override
                    public void onFrameReceived(CameraFrame frame) {
                        // The duration runs from the start of the posted capture to frame arrival,
                        // and reportTakePicture reports it.
                        genePicDuration = System.currentTimeMillis() - startMs;

                        onPictureReady(callback, fromCountdown, finalToCurrent, frame, finalAnimFragment);

                        Logger.d(TAG, " mGenePicDuration = " + genePicDuration);
                    }
                };

                CaptureRequest captureRequest = new CaptureRequest(mode, resizeProvider, callbacks);

                if (enableHqTakePicture) {
                    List<CaptureAnim.CaptureAnimListener> animListeners = captureRequest.getAnimListeners();
                    animListeners.add(captureAnimFragment);
                    animListeners.add(animListener);
                }

                // The experience sample is requested on a background task just before the capture
                // is sent to CameraHost.
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        reportUserExperience();
                    }
                }, "reportUserExperience", TaskType.LOAD);
                CameraHost.INSTANCE.takePicture(fuCameraView, captureRequest);

            }
        };
        mainHandler.post(doTakePic);
    }

    private void onPictureReady(final Runnable callback, final boolean fromCountdown, boolean gotSnapshot,
                                CameraFrame frame, final DecoratePictureFragment fragment) {
        // A null frame clears the shared frame holder and releases every capture lock without
        // opening an editor.
        if (frame == null) {
            FrameCapture.getInstance().clear();
            setCapturingState(false);
            resetCaptureState();
            return;
        }
        // The frame goes into FrameCapture for the editor to read, and its size and capture mode
        // are recorded for statistics.
        FrameCapture.getInstance().setFrame(frame);
        CameraPlugin.recordPictureSize(frame.getWidth(), frame.getHeight());
        CameraPlugin.recordCaptureStats(gotSnapshot, genePicDuration,
                CameraHost.INSTANCE.getCaptureMode(fuCameraView));

        onPhotoSaved(null, mCameraDevice.getDirection(), mCameraDevice.getOrigDegrees(),
                         getEffectName(), getEffectLevel(), fromCountdown, fragment);
        // Captures that came through with fromCountdown set reset the shutter button status to 0
        // here.
        if (fromCountdown) {
            mainController.setButtonStatus(0);
        }

        sCaptureDone = true;
        clickSourceLocked = false;
        recordClickSourceLocked = false;
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                reportTakePicture();
                CaptureReporter.getInstance().report(buildJsonParams(1));
            }
        }, "reportTakePicture", TaskType.LOAD);
        // The caller's callback runs through mainHandler after the editor was requested, and the
        // touch lock is released last.
        if (callback != null) {
            mainHandler.post(callback);
        }
        setCapturingState(false);
    }

    private void reportUserExperience() {
        // A preview frame is collected only when ExperienceUploader asks for one, and failures are
        // ignored.
        if (ExperienceUploader.shouldCollect()) {
            if (fuCameraView == null) {
                Logger.w(TAG, "reportUserExperience: mFuCameraView == null");
            } else {
                fuCameraView.getFuCameraCore().requestFrame(new CameraCore.FrameCallback() {
                    @Override
                    public void onFail() {

                    }

                    @Override
                    public void onFrame(Bitmap bitmap) {
                        ExperienceUploader.collectAsync(bitmap);
                    }
                });
            }
        }
    }

    void capturePhotoThen(Runnable callback) {
        takePicture(callback, false);
    }

    protected boolean isHqCaptureSupported() {
        CameraInfo cameraInfo = CameraHost.INSTANCE.getCameraInfo(fuCameraView);
        // HQ capture needs every one of these: not disabled by sys config, a positive level that
        // the device quality check accepts, OpenGL support, camera support, not a low-end device,
        // and thin-face and super-eye both off.
        int videoSize = DeviceCompat.cameraConfig.hqPictureLevel;
        boolean qualityEnable = isQualitySupported(videoSize);
        boolean openGLEnable = StringUtils.supportsOpenGl(getActivity());
        boolean cameraEnable = cameraInfo != null && cameraInfo.hqPictureSupported;
        boolean lowDeviceEnable = LowEndDeviceChecker.isLowEndDevice(getActivity());
        boolean thinFaceOpen = HqConfig.getInstance().isThinFaceOpen();
        boolean superEyeOpen = CameraPlugin.isSuperEyeOpen();
        boolean hqClosed = AppContext.getInstance().getSysConfig().getInt("sys.hqtakepicture.close", 0) == 1;
        return !hqClosed && qualityEnable && videoSize > 0 && openGLEnable && cameraEnable && !lowDeviceEnable
                && !thinFaceOpen && !superEyeOpen;
    }

    void reportTakePicture() {
        JSONObject reportInfo = buildJsonParams(1);

        long curTime = System.currentTimeMillis();
        long openCaptureTime = curTime - openStartTime;

        try {
            // A negative open time is reported as 0, and save_time is cleared to -1 after use, so
            // a repeated report shows -1.
            reportInfo.put("open_capture_time", openCaptureTime > 0 ? openCaptureTime : 0L);
            reportInfo.put("save_time", String.valueOf(genePicDuration));
            genePicDuration = -1;

        } catch (JSONException e) {
            e.printStackTrace();
            Logger.w(TAG, e.toString());
        }

        EventReporter.report("take_picture", reportInfo, AnalyticsChannel.TOUTIAO);
    }

    void startCountdown(boolean videoCapture, int seconds) {
        // While busy or recording, a new countdown is ignored. lockInteraction below sets
        // actionBusy, so a second tap is ignored until the capture resets the state.
        if (actionBusy || isRecording) {
            return;
        }

        countdownSeconds = seconds;
        mSettingController.dismissPanel();
        lockInteraction();
        // Each countdown creates a new TickHandler. resetCaptureState and onFragmentHidden stop
        // the current one.
        countdownTimer = new TickHandler(Looper.getMainLooper(), countdownTickListener);
        countdownTimer.start(0, 1000);
        countdownVideo = videoCapture;
    }

    void checkTimeLapseSupport() {
        // Below API 18, time-lapse is turned off and user config 20030 is written as 0.
        boolean supported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
        if (!supported) {
            timeLapseSupported = false;
            AppContext.getInstance().getUserStorage().getConfig().setInt(20030, 0);
        }
    }

    void refreshTimeLapseState() {
        if (mRootView == null) {
            return;
        }

        // User config 20030 defaults to 1. At 7 photos with it on, it is switched off for good;
        // when it is off or there are at most 1 photo, time-lapse is unsupported. Photo counts of
        // 2 to 6 with it on enable time-lapse.
        boolean timeLapseOpen = AppContext.getInstance().getUserStorage().getConfig().getInt(20030, 1) == 1;
        int cameraCount = AppContext.getInstance().getUserStorage().getConfig().getInt(20117, 0);
        if (cameraCount > 6 && timeLapseOpen) {
            timeLapseSupported = false;
            AppContext.getInstance().getUserStorage().getConfig().setInt(20030, 0);

        } else if (!timeLapseOpen || cameraCount <= 1) {
            timeLapseSupported = false;

        } else {
            timeLapseSupported = true;
        }
    }

    /**
     * Empty string and 0 are reported when no filter item is set.
     */
    private String getEffectName() {
        FilterItem filterItem = this.filterItem;
        return filterItem == null ? "" : filterItem.getFaceModeName();
    }

    private float getEffectLevel() {
        FilterItem filterItem = this.filterItem;
        return filterItem == null ? 0.0f : filterItem.getFaceModeLevel();
    }

    private CameraSettingsApplier.CameraParams buildStatParams(int photoAlbumClick) {
        // The mode is 1 for photos and 2 for videos among the callers shown, and the remaining
        // fields snapshot settings, camera and effect state at report time.
        CameraSettingsApplier.CameraParams params = new CameraSettingsApplier.CameraParams();
        params.mode = photoAlbumClick;
        params.oneTouchOn = mSettingController.isSettingOn(1);
        params.tapCaptureOn = mSettingController.isSettingOn(4);
        params.timerOn = mSettingController.getSettingValue(3) != 0;
        params.disableBeauty = isBeautyDisabled();
        params.frontCamera = isFrontCamera();
        params.effectId = effectId;
        params.cameraInfo = mCameraDevice;
        params.orientation = captureDirection;
        params.aspectRatio = aspectRatio;
        params.clickSource = pendingClickSource;
        params.recordClickSource = recordClickSource;
        params.durationMs = recordDuration;
        params.filterKey = filterKey;
        params.exposureControl = mExposureControl;
        params.intensity = filterItem;
        params.lastPreviewPath = lastPreviewPath;
        params.timerValue = mSettingController.getSettingValue(3);
        params.eventSettingOn = mSettingController.isSettingOn(8);
        return params;
    }

    @Override
    protected JSONObject buildJsonParams(int photoAlbumClick) {
        CameraSettingsApplier.CameraParams params = buildStatParams(photoAlbumClick);
        // applyParams can rewrite both click sources, and the fragment keeps whatever it leaves
        // there.
        CameraSettingsApplier.applyParams(params);

        pendingClickSource = params.clickSource;
        recordClickSource = params.recordClickSource;

        return params.extraJson;
    }

    @Override
    boolean isTouchBlocked() {
        // Touch is blocked whenever the setting panel's content is showing.
        return mSettingController.isContentShowing();
    }

    /**
     * decorate界面返回后， 把前个界面的effect还原回去
     */
    protected void runDeferredFlows() {
        // Only one restore runs per return, in A, B, C order, and its flag is cleared. A releases
        // the effect, B resumes it and C disables effects.
        if (deferredActionA) {
            releaseEffect();
            deferredActionA = false;

        } else if (deferredActionB) {
            resumeEffect();
            deferredActionB = false;
        } else if (deferredActionC) {
            disableEffects();
            deferredActionC = false;
        }
    }

    @Override
    protected void initEffectViews() {
        // Replaces the base behaviour with only clearing the restore flags, so a following
        // runDeferredFlows does nothing.
        deferredActionA = false;
        deferredActionB = false;
        deferredActionC = false;
    }

    private void collapseSettingPanel() {
        mSettingController.showPanel();
    }

    protected void enableFocusAfterDelay() {
        // Autofocus is started with 500 ms only on the rear camera and only once the camera view
        // exists.
        if (fuCameraView != null && !isFrontCamera()) {
            fuCameraView.getFuCameraCore().startAutoFocus(500);
        }
    }

    private void updateSettingStatus() {
        // The setting panel is enabled or disabled by video capture support, and this is re-run on
        // camera init, camera change and device info updates.
        boolean supportVideo = canUseVideoCapture();
        mSettingController.setEnabledState(supportVideo);
    }

    protected boolean isVolumeControlEnabled() {
        FilterEffect filterEffect = AppContext.getInstance().getEffectStore().getEffect(effectId);
        // True only when the current effect exists in the store and has volume control 1. In that
        // case onKeyDown leaves volume keys to the base class, and the value is passed to the
        // video editor.
        return filterEffect != null && filterEffect.getVolumeControl() == 1;
    }

    public void fadeOutPreview() {
        // The shutter controller fades out over 300 ms and is restored at the end, unless the
        // fragment is detached or being removed by then.
        Animation actionToFadeout = AnimationUtils.loadAnimation(getContext(), R.anim.fadeout);
        actionToFadeout.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {


            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                if (getActivity() == null || isRemoving()) {
                    return;
                }
                mainController.restoreShutter();
            }
        });
        actionToFadeout.setDuration(300);
        mainController.startAnimation(actionToFadeout);
    }

    @Override
    public void onCameraSwitched(boolean isFrontCamera) {
        syncSettingState();
    }

    @Override
    public boolean isVideoRecording() {
        return isRecording;
    }

    @Override
    public boolean isShutterPressed() {
        return shutterPressed;
    }

    private void requestStoragePermission() {
        // Returns at once if storage is granted. Without an activity, the guide fragment opens
        // directly. A permanent refusal also opens the guide through checkPermissions, and onRetry
        // asks again with the same callback.
        if (PermissionUtils.hasPermissions(AppContext.getInstance().getContext(),
                             new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            Logger.i(TAG, "checkShowAudioPermission: already got storage permission");
            return;
        }

        final Activity activity = getActivity();
        if (activity != null) {
            final Map<String, String> eventInfo = new HashMap<>();
            eventInfo.put("permission", "storage");
            eventInfo.put("enter_from", "album");

            PermissionCallback callback = new PermissionCallback() {
                @Override
                public void onResult(boolean granted) {
                    if (!granted) {
                        eventInfo.put("click", "refuse");

                        if (PermissionUtils.isDeniedPermanently(activity,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            eventInfo.put("click", "no_longer_remind");
                            checkPermissions(false, false, true, "album");
                        }
                    } else {
                        eventInfo.put("click", "allow");
                    }
                }

                @Override
                public void onRetry() {
                    PermissionUtils.requestPermissions(getActivity(), new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    }, this);
                }
            };

            PermissionUtils.requestPermissions(getActivity(), new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, callback);
        } else {
            checkPermissions(false, false, true, "album");
        }
    }

    protected void checkPermissions(boolean needPermissionCamera, boolean needPermissionAudio,
                                    boolean needPermissionStorage, String enterFrom) {
        // Each requested permission is checked separately, and camera and audio gaps also set the
        // matching fields. If anything is missing, the guide fragment opens under request code 14
        // with one flag per permission; otherwise permissionRequested is cleared.
        if (getActivity() != null) {
            boolean missingCamera = false;
            if (needPermissionCamera && !PermissionUtils.hasPermissions(getActivity(), new String[]{
                    Manifest.permission.CAMERA
            })) {
                cameraPermissionMissing = true;
                missingCamera = true;
            }

            boolean missingAudio = false;
            if (needPermissionAudio && !PermissionUtils.hasPermissions(getActivity(), new String[]{
                    Manifest.permission.RECORD_AUDIO
            })) {
                audioPermissionMissing = true;
                missingAudio = true;
            }

            boolean missingStorage = false;
            if (needPermissionStorage && !PermissionUtils.hasPermissions(getActivity(), new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            })) {
                missingStorage = true;
            }

            if (!missingAudio && !missingCamera && !missingStorage) {
                permissionRequested = false;
            } else {
                permissionRequested = true;
                showControls();
                Bundle data = new Bundle();
                data.putBoolean("camera_permission", missingCamera);
                data.putBoolean("audio_permission", missingAudio);
                data.putBoolean("storage_permission", missingStorage);
                data.putString("permission_enter_from", enterFrom);
                startFragmentForResult(14, PermissionGuideFragment.class, data);
            }
        }
    }

    private void playCaptureFlash() {
        // The white flash view shows for the length of the animation and is hidden at its end
        // while the fragment is attached; an HQ capture calls this.
        Animation captureAnim = AnimationUtils.loadAnimation(getContext(),
                                                             R.anim.photo_capture_flash_anim);
        flashView.clearAnimation();
        flashView.setVisibility(View.VISIBLE);
        captureAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (getActivity() == null) {
                    return;
                }
                flashView.clearAnimation();
                flashView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        flashView.setAnimation(captureAnim);
        captureAnim.start();
    }

    @Override
    public boolean isH5Enabled() {
        return H5EntranceController.getInstance().isEntranceEnabled();
    }

    /**
     * Angles arrive from the camera device, and the text update is posted to mainHandler. The
     * format always uses a fixed locale, -1 gets its own message, and the angle is kept for
     * phoneDirectionClickListener to save.
     */
    class CameraAngleListener implements CameraDevice.AngleListener {

        @Override
        public void onRotationChanged(final int rotationAngle) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    String text = String.format(Locale.CHINA,
                                                rotationAngle == -1 ? "角度不可识别，请反馈" :
                                                        "手机旋转角度：%d", Integer.valueOf(rotationAngle));
                    phoneDirectionText.setText(text);
                    phoneAngle = rotationAngle;
                }
            });
        }
    }

    /**
     * Forwards every progress change, user-made or set from updateParamBars, to onParamChanged.
     */
    class ParamSeekBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            onParamChanged(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }
}
