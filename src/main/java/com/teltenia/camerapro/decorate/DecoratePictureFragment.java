/*
 * Picture-mode decorate screen: it hosts the decorate tool as a child fragment, shows a watermark
 * and writes either the raw capture or the decorated image to a JPEG on an io thread, then reports
 * the outcome on the main thread. getDecoratedBitmap copies the frame held by FrameCapture and
 * draws the tool's content bitmap over it. saveBitmapToFile adds any watermark, writes the file,
 * sets EXIF orientation and requests a media scan, and onSaveResult then updates the tip, buttons
 * and score guide. onAnimationStart blocks its calling thread until initView has run, coordinated
 * through animationLock and animationDone.
 */
package com.teltenia.camerapro.decorate;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.lemon.core.flags.FlagStore;
import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.common.events.PictureSaveEvent;
import com.lemon.faceu.common.events.VisibleEvent;
import com.lemon.faceu.common.image.BitmapLoader;
import com.lemon.faceu.common.storage.PathConfig;
import com.lemon.faceu.common.util.BitmapUtil;
import com.lemon.faceu.common.util.DisplayUtil;
import com.lemon.faceu.common.util.FileUtil;
import com.lemon.faceu.plugin.camera.frame.FrameCapture;
import com.lemon.faceu.sdk.event.EventBus;
import com.lemon.faceu.sdk.utils.Logger;
import com.lemon.faceu.sdk.utils.StringUtils;
import com.lm.cvlib.CvlibManager;
import com.lm.fucamera.display.CaptureAnim;
import com.teltenia.camerapro.R;
import com.teltenia.camerapro.scoreguide.ScoreGuideHelper;
import com.teltenia.camerapro.share.ShareImageHelper;
import com.teltenia.camerapro.analytics.report.AnalyticsChannel;
import com.teltenia.camerapro.analytics.report.EventReporter;
import com.teltenia.camerapro.gallery.utils.ExifUtil;
import com.teltenia.camerapro.uimodule.activity.BaseFragment;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements the capture animation listener so the animation can wait for the views and then fade
 * toolLayout in.
 */
public class DecoratePictureFragment extends BaseDecorateFragment2 implements CaptureAnim.CaptureAnimListener {

    /**
     * Built only in onCreate for a fresh instance; onSaveResult uses it to count multi-camera
     * saves and maybe show the score guide.
     */
    ScoreGuideHelper autoSaveHelper;
    /**
     * Only the user's save sets this flag and it is never set back to false, so each instance
     * starts at most one such save; later save requests report the stored path instead.
     */
    private boolean saving;
    /**
     * Checked only by the user save's result consumer, which drops the result when this is true;
     * performSave clears it.
     */
    private boolean saveCancelled;
    /**
     * Volatile because it is written on the io thread and read on the main thread when a repeated
     * save request reports it.
     */
    private volatile String savedPicturePath;
    /**
     * Stays -1 until onCreate runs for a fresh instance; it is copied into every PictureSaveEvent
     * this class posts.
     */
    long createTime = -1L;
    CvlibManager cvlibManager;
    @Override
    public void onStart() {
        // onStart may run many times; initToolFragment tolerates that by reusing an existing
        // child.
        super.onStart();
        initToolFragment();
    }

    void initToolFragment() {
        FragmentManager fm = getChildFragmentManager();
        // Creates the tool fragment only when the container is empty, so a child restored by the
        // FragmentManager is reused rather than duplicated.
        if (fm.findFragmentById(R.id.fl_fragment_tool) == null) {
            decorateEditor = new DecorateToolFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("decorate_type", mediaType);
            bundle.putFloat("content_ratio", previewScale);
            decorateEditor.setArguments(bundle);
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.fl_fragment_tool, decorateEditor);
            transaction.commit();
        } else {
            decorateEditor = (DecorateToolFragment) fm.findFragmentById(R.id.fl_fragment_tool);
        }

        // Runs on every onStart, so returning to the screen always resets the tool to its first
        // tab.
        if (decorateEditor != null) {
            ((DecorateToolFragment) decorateEditor).switchTab(0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Value 1 marks picture mode; initCustomUi's auto-save accepts mode 1 or 3.
        mediaType = 1;
        super.onCreate(savedInstanceState);

        // A restored instance is finished at once instead of rebuilt, so createTime,
        // autoSaveHelper and the argument fields stay at their defaults on that path.
        if (savedInstanceState != null) {
            Logger.i("FragmentDecorate.Picture", "finish when auto create");
            finishInternal(false);
        } else {
            if (getArguments() != null) {
                recordIntroFrom =  getArguments().getInt("record_intro_from",0);
                // Defaults to 1.0 when absent; this is passed to the tool fragment as its content
                // ratio.
                previewScale = getArguments().getFloat("content_ratio", 1.f);
                withBottomAnimation = getArguments().getBoolean("with_bottom_animation", false);
            }
            applyDecorateParams();
            createTime = System.currentTimeMillis();

            autoSaveHelper = new ScoreGuideHelper(getActivity());
        }
    }

    @Override
    protected ShareListener createShareResultHandler() {
        return new PicturesShareStatus();
    }

    @Override
    protected void initCustomUi() {
        // Auto-saves the unedited capture only when the "save_picture" flag is absent; buttons
        // stay disabled until onSaveResult re-enables them on failure.
        if (!FlagStore.INSTANCE.hasFlag("save_picture") && (mediaType == 1 || mediaType == 3)) {
            Logger.i("FragmentDecorate.Picture", "automatic save picture");
            disableButtons();
            // Does nothing if a user save has already set saving.
            saveCapturedBitmap();

            PictureSaveEvent event = new PictureSaveEvent();
            // Status -1 is posted when a save starts; performSave posts the same event shape.
            event.status = -1;
            event.fromMultiCamera = comeFromMultiCamera;
            event.createTime = createTime;
            EventBus.getInstance().post(event);
        }
    }

    boolean withBottomAnimation;

    @Override
    public void initView(View contentView, Bundle savedInstanceState) {
        super.initView(contentView, savedInstanceState);
        // With the bottom animation the tool layout starts fully transparent and
        // onAnimationProgress raises its alpha.
        if (toolLayout != null && withBottomAnimation) {
            toolLayout.setAlpha(0.f);
        }
        // Set after super.initView so a thread parked in onAnimationStart resumes only once the
        // views exist.
        synchronized (animationLock) {
            animationDone = true;
            animationLock.notifyAll();
        }
    }

    @Override
    public void initSubViews(final View contentView) {
        // 设置水印
        String watermarkPkg = AppContext.getInstance().getAccount().getConfigStorage().getString(20080, "default");
        boolean mWatermarkEnable = "true".equals(AppContext.getInstance().getPreferences().getString("sys_setting_watermark_click", "true"));
        // A blank value or "empty" hides the watermark view, "default" shows it as laid out, and
        // any other value is a name decoded from the watermark directory; if decoding fails the
        // view is left unchanged.
        if (!StringUtils.isEmpty(watermarkPkg) && !watermarkPkg.trim().equals("empty")) {
            if ("default".equals(watermarkPkg)) {
                watermarkView.setVisibility(View.VISIBLE);
            }  else {
                Bitmap bitmap = BitmapLoader.decodeFromDir(PathConfig.getWatermarkDir(), watermarkPkg);
                if (bitmap != null) {
                    watermarkView.setImageBitmap(bitmap);
                }
            }
        } else {
            watermarkView.setVisibility(View.GONE);
        }

        // With the bottom animation, onAnimationEnd clears this bitmap instead.
        if (!withBottomAnimation) {
            FrameCapture.getInstance().setBitmap(null);
        }
    }

    @Override
    protected void finishNow() {
        super.finishNow();
    }

    @Override
    public void onFragmentStart() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (cvlibManager != null) {
            cvlibManager.destroy();
        }
    }

    @Override
    protected void performSave() {
        Logger.i("FragmentDecorate.Picture", "start save picture");
        // The loader and disabled buttons are undone in onSaveResult.
        loadingIndicator.show();
        disableButtons();
        reportDecorateParams();
        EventReporter.report("picture_save_picture", buildStatsJson(1), AnalyticsChannel.TOUTIAO);
        saveDecoratedPicture();
        // The consumer that checks this flag runs through the main-thread scheduler, so when
        // performSave runs on the main thread this reset happens before that check.
        saveCancelled = false;
        PictureSaveEvent event = new PictureSaveEvent();
        event.status = -1;
        event.fromMultiCamera = comeFromMultiCamera;
        event.createTime = createTime;
        EventBus.getInstance().post(event);
    }

    @Override
    protected void onShareClick() {
        // Share clicks go straight to the share flow through onAdsShown.
        onAdsShown();
    }

    @Override
    protected void onAdsShown() {
        EventReporter.report("picture_enter_share_page", buildStatsJson(2), AnalyticsChannel.TOUTIAO);

        // The share helper is built once per fragment from the phone orientation values and reused
        // afterwards.
        if (shareController == null) {
            Bundle bundle = new Bundle();
            bundle.putInt("phoneDirection", phoneDirection);
            bundle.putInt("phoneOrigDegress", phoneOrigDegrees);
            shareController = ShareImageHelper.fromBundle(bundle);
        }
        shareImage();
    }

    private void shareImage() {
        // Composes a fresh decorated bitmap on each share and stores it in FrameCapture before
        // asking for a share path; an empty path skips sharing.
        FrameCapture.getInstance().setBitmap(getDecoratedBitmap());
        String filePath = shareController.prepareSharePath();
        if (!StringUtils.isEmpty(filePath)) {
            ShareImageHelper.share(getContext(), filePath, "");
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.frag_decorate_picture;
    }

    @SuppressLint("CheckResult")
    public void saveDecoratedPicture() {
        // The first call starts the background save; later calls report whatever savedPicturePath
        // holds at that moment without saving again.
        if (!saving) {
            saving = true;
            Observable.create(new ObservableOnSubscribe<String>() {

                @Override
                public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                    // The face-level report is sent on the io thread before the bitmap is
                    // composed.
                    if (!StringUtils.isEmpty(faceModeName)) {
                        Map<String, String> map = new HashMap<>();
                        map.put(faceModeName, faceModeLevel);
                        EventReporter.report("facelevelify_level_chosed_onsave", map);
                    }
                    try {
                        savedPicturePath = saveBitmapToFile(getDecoratedBitmap());
                        // Null is turned into an empty string because RxJava 2 does not allow null
                        // in onNext; onSaveResult treats empty as failure.
                        if (savedPicturePath == null) {
                            savedPicturePath = "";
                        }
                        emitter.onNext(savedPicturePath);
                    } catch (Exception e) {
                        Logger.e("FragmentDecorate.Picture", "save picture fail:%s", e.getMessage());
                        emitter.onNext("");
                    }
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String value) throws Exception {
                            handleResult(value);
                        }

                        public void handleResult(String savedPath) throws Exception {
                            if (!saveCancelled) {
                                onSaveResult(savedPath);
                            }
                        }
                    });
        } else {
            onSaveResult(savedPicturePath);
        }

    }


    @SuppressLint("CheckResult")
    public void saveCapturedBitmap() {
        // The auto-save never sets saving, so a user save can still start after it; it only skips
        // when a user save has begun.
        if (!saving) {
            Observable.create(new ObservableOnSubscribe<String>() {

                @Override
                public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                    try {
                        final String s = saveBitmapToFile(FrameCapture.getInstance().getOriginalBitmap());
                        // Same null-to-empty rule as the user save, for the same RxJava reason.
                        emitter.onNext(s == null ? "" : s);
                    } catch (Exception e) {
                        Logger.i("FragmentDecorate.Picture", "auto save error:%s", e.getMessage());
                        emitter.onNext("");
                    }
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String value) throws Exception {
                            handleResult(value);
                        }

                        public void handleResult(String savedPath) throws Exception {
                            // Unlike the user save, this result is delivered without a
                            // saveCancelled check.
                            onSaveResult(savedPath);
                        }
                    });
        }
    }

    protected String saveBitmapToFile(Bitmap decoratedBitmap) {
        String saveFilePath = null;

        // When WatermarkHolder has a bitmap it is drawn into the picture, placed according to
        // phoneDirection, before the file is written.
        Bitmap watermarkBitmap = WatermarkHolder.getWatermarkBitmap();
        if (watermarkBitmap != null) {
            decoratedBitmap = BitmapUtil.addWatermark(decoratedBitmap, watermarkBitmap, phoneDirection);
        }

        if (decoratedBitmap != null) {
            String nameWithoutExt = FileUtil.generateFileName();
            String saveFileFolder = FileUtil.getPictureDir(false);
            // Builds folder, slash, generated name, ".jpg"; for example name "abc" in folder
            // "/pics" gives "/pics/abc.jpg".
            saveFilePath = saveFileFolder + "/" + nameWithoutExt + ".jpg";
            StringUtils.mkdirs(saveFileFolder);

            Logger.i("FragmentDecorate.Picture", "save picture begin:%s", saveFilePath);
            boolean result = BitmapUtil.saveBitmap(decoratedBitmap, new File(saveFilePath), Bitmap.CompressFormat.JPEG);

            // EXIF orientation is written only after a successful write, but the media scan is
            // requested either way.
            if (result) {
                ExifUtil.saveOrientation(saveFilePath, phoneOrigDegrees);
            } else {
                Logger.e("FragmentDecorate.Picture", "save picture fail:%s", saveFilePath);
            }
            FileUtil.scanFile(AppContext.getInstance().getContext(), saveFilePath);
            // A failed write returns null, as does a null bitmap, so callers only ever see a path
            // for a written file.
            if (!result) {
                saveFilePath = null;
            }
        }
        return saveFilePath;
    }

    protected void onSaveResult(String path) {
        // A detached fragment drops the result without restoring its buttons or loader.
        if (getActivity() == null) {
            return;
        }
        boolean result = false;
        String msg = "保存失败";
        // Success needs a non-empty path and a success string that differs from the fallback
        // failure text.
        if (!StringUtils.isEmpty(path)) {
            msg = getString(R.string.str_save_success_click_back);
            if (!msg.equals("保存失败")) {
                result = true;
            }
        }
        // Success shows the black tip for 2000 ms; failure re-enables the buttons and shows the
        // red tip for 1500 ms.
        if (result) {
            showRecommendAds();
            finishAfterVolumeSave();
            showSaveTip(msg, getResources().getColor(R.color.black), 2000, true);
            // The save count and score guide apply only to multi-camera captures, and the guide is
            // skipped when a recommend ad is shown.
            if (comeFromMultiCamera) {
                autoSaveHelper.incrementSaveCount();
                if (!hasRecommendAd) {
                    autoSaveHelper.maybeShowScoreGuide();
                }
            }
        } else {
            enableButtons();
            showSaveTip(msg, getResources().getColor(R.color.red), 1500, true);
        }
        // The loader is hidden and the buttons restored only when saveButton exists.
        if (saveButton != null) {
            loadingIndicator.hide();
            saveButton.setClickable(true);
            saveButton.endWithResult(result);
            nextButton.setClickable(true);
        }
    }

    @Override
    void sendDecorateParams(HashMap<String, String> decorateParams) {
        // Passes an empty channel array, unlike the other reports here, which name the analytics
        // channel.
        EventReporter.report("decorate_save_picture_infoV2", decorateParams, new AnalyticsChannel[0]);
    }

    @Override
    protected void dispatchVisible() {
        Logger.i("FragmentDecorate.Picture", "onFragmentVisible");
        super.dispatchVisible();
        // VisibleEvent is posted 500 ms after this fragment becomes visible.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                VisibleEvent event = new VisibleEvent();
                EventBus.getInstance().post(event);
            }
        }, 500);
    }

    @Override
    protected void onChildInvisible(BaseFragment child) {
        Logger.i("FragmentDecorate.Picture", "onFragmentInVisible");
        super.onChildInvisible(child);
    }

    void applyDecorateParams() {
        // Called once from onCreate for fresh instances, reporting the photo with its effect,
        // direction and multi-camera source.
        DecorateEventReporter.reportTakePhoto(effectName, phoneDirection, comeFromMultiCamera);
    }

    @Override
    public String getStatsCategory() {
        return "1301_save_pic_decorate_eye_level";
    }

    @Override
    public String getStatsSource() {
        return "1303_save_pic_decorate_face_level";
    }

    /**
     * Returns a mutable copy of the captured frame with the tool's content drawn on it, or null
     * when FrameCapture holds no original frame.
     */
    Bitmap getDecoratedBitmap() {
        Bitmap result = null;

        Bitmap filterBitmap = null;
        if (decorateEditor != null) {
            filterBitmap = decorateEditor.getContentBitmap();
        }
        if (filterBitmap == null) {
            // With no content from the tool, a blank bitmap of screen width by previewWidth is
            // used, so only the original frame shows through.
            filterBitmap = Bitmap.createBitmap(DisplayUtil.getScreenWidth(), previewWidth, Bitmap.Config.ARGB_8888);
        }

        Bitmap originBitmap = FrameCapture.getInstance().getOriginalBitmap();
        if (originBitmap != null) {
            // Copied as mutable because a Canvas can only draw into a mutable bitmap; the frame in
            // FrameCapture is left untouched.
            result = originBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }

        if (result == null) {
            return null;
        }

        // The ratios are compared with exact float equality, so any difference takes the
        // width-matching branch.
        float fRationOrigin = ((float)result.getWidth()) / result.getHeight();
        float fRatioContentFrame = ((float)filterBitmap.getWidth()) / filterBitmap.getHeight();

        Canvas originCanvas = new Canvas(result);
        // Enables anti-aliasing and bitmap filtering so the scaled overlay is smoothed.
        originCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        if (fRationOrigin == fRatioContentFrame){
            originCanvas.drawBitmap(BitmapUtil.scale(filterBitmap,true, false, result.getWidth(), result.getHeight()), 0, 0, null);
        } else {
            Logger.i("FragmentDecorate.Picture","original bitmap is not fit screen");

            int newWidth = result.getWidth();
            // Keeps the overlay's own ratio at the frame's width; for a 1080x1440 frame and a
            // 1080x1920 overlay, 1080 / 0.5625 gives 1920, and the part below 1440 falls off the
            // canvas.
            int newHeight = (int) (newWidth / fRatioContentFrame);

            originCanvas.drawBitmap(BitmapUtil.scale(filterBitmap, true,false, newWidth, newHeight), 0, 0, null);
        }
        return result;
    }

    /**
     * Guards animationDone, which initView sets and onAnimationStart waits on.
     */
    private Object animationLock = new Object();
    private boolean animationDone = false;

    @Override
    public void onAnimationStart() {
        long current = System.currentTimeMillis();

        // blocks until the view has been set up
        synchronized (animationLock) {
            // The loop recovers from spurious wakeups; an interrupt is logged and the wait
            // continues, so only initView ends it.
            while (!animationDone) {
                try {
                    animationLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onAnimationProgress(final float alpha) {
        // View changes are posted to mainHandler because views may only be touched on the main
        // thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (toolLayout != null) {
                    toolLayout.setAlpha(alpha);
                }
            }
        });
    }

    @Override
    public void onAnimationEnd() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (toolLayout != null) {
                    toolLayout.setAlpha(1.f);
                }
            }
        });
        // The FrameCapture bitmap is cleared at once, while the final alpha of 1 is applied later
        // on the main thread.
        FrameCapture.getInstance().setBitmap(null);
    }

}
