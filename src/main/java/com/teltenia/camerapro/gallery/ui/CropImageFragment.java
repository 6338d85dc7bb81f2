/*
 * Lets the user crop an image inside the frame drawn by HollowOutView, then either uploads the
 * result as the account avatar or returns its file path to the calling activity. initView reads
 * the arguments, wires the save and back buttons, and decodes the source on the io scheduler with
 * its EXIF rotation applied and ImageUtil.scaleToMax limited by maxSize, before passing it to the
 * crop view. saveCrop renders the framed area into a new bitmap and writes a JPEG off the main
 * thread. With bizType 0 the saved path then goes through requestToken, loginWithToken and
 * setAvatar in turn, and onUploadFinished updates the screen. The destroyed flag stops a late save
 * result from acting after finishNow, and lastUploadPath makes only the newest upload's outcome
 * reach the UI.
 */
package com.teltenia.camerapro.gallery.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lemon.faceu.common.cloud.upload.UploadManager;
import com.lemon.faceu.common.cloud.upload.UploadCallback;
import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.common.decode.BitmapDecoder;
import com.lemon.faceu.common.decode.DecodeConfig;
import com.lemon.faceu.common.task.AvatarUpdateTask;
import com.lemon.faceu.common.storage.UploadKeyUtil;
import com.lemon.faceu.common.token.TokenRequestThread;
import com.lemon.faceu.common.util.DisplayUtil;
import com.lemon.faceu.common.util.FileUtil;
import com.lemon.faceu.common.utils.ImageUtil;
import com.teltenia.camerapro.gallery.R;
import com.lemon.faceu.common.util.BitmapUtil;
import com.teltenia.camerapro.gallery.utils.ExifUtil;
import com.teltenia.camerapro.uimodule.activity.FullScreenFragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

import java.io.File;
import java.util.concurrent.Callable;

public class CropImageFragment extends FullScreenFragment {

    /**
     * Stays null until decoding succeeds; while it is null, saveCrop does nothing.
     */
    Bitmap sourceBitmap;
    CropOperateImageView cropView;
    HollowOutView hollowView;
    LinearLayout processingView;
    /**
     * Read from the "clipType" argument and given to both views. On save, value 1 selects
     * scaleToFill and any other value selects scaleToFit.
     */
    int clipType;
    /**
     * Set by finishNow and checked when the saved file path arrives.
     */
    boolean destroyed = false;
    /**
     * 0 shows the processing cover and uploads the crop as the avatar; 1 returns the file path to
     * the activity; other values only write the file.
     */
    int bizType = 0;
    /**
     * Static, so a change applies to every instance of this fragment.
     */
    public static int maxSize = 2048;
    String saveFolder;
    /**
     * Path of the newest upload; onUploadFinished ignores results for any other path.
     */
    String lastUploadPath;


    public CropImageFragment() {
        // Default target folder, replaced when the "crop_save_folder" argument is present.
        this.saveFolder = FileUtil.getPictureDir(false);
        this.lastUploadPath = null;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.media_crop_image;
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        this.cropView = (CropOperateImageView) contentView.findViewById(R.id.civ_crop_image_view);
        this.hollowView = (HollowOutView) contentView.findViewById(R.id.hov_hollow_out);
        Bundle args = this.getArguments();
        String localUri = args.getString("crop_image_path");
        this.bizType = args.getInt("query_biz_type", this.bizType);
        this.saveFolder = args.getString("crop_save_folder", this.saveFolder);
        this.clipType = args.getInt("clipType", 0);
        this.hollowView.setBitmapClipType(this.clipType);
        this.cropView.setBitmapClipType(this.clipType);
        this.processingView = (LinearLayout) contentView.findViewById(R.id.rl_processing_cover);
        ((TextView) contentView.findViewById(R.id.tv_save_crop_result)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The throttle is static, so one accepted click blocks saves from any instance for
                // 500 ms.
                if(!CropImageFragment.isDoubleClick()) {
                    CropImageFragment.this.saveCrop();
                }

            }
        });
        ((ImageView) contentView.findViewById(R.id.iv_go_back)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CropImageFragment.this.finish();
            }
        });
        Observable.just(localUri).map(new Function<String, Bitmap>() {
            public Bitmap apply(String localUri) throws Exception {
                int rotation = ExifUtil.getRotation(localUri);
                // The target size is worked out against the screen dimensions, so the decoder is
                // asked for a screen-sized bitmap, not the full image.
                PointF info = BitmapUtil.getImageSize(DisplayUtil.getScreenWidth(), DisplayUtil.getScreenHeight(), localUri);
                DecodeConfig.Options options = new DecodeConfig.Options();
                options.targetHeight = (int) info.y;
                options.targetWidth = (int) info.x;
                Bitmap bitmap = BitmapDecoder.decode(localUri, options);
                // Only the 90, 180 and 270 values are applied; any other rotation leaves the bitmap
                // as decoded.
                if(90 == rotation || 180 == rotation || 270 == rotation) {
                    bitmap = BitmapUtil.rotate(bitmap, rotation);
                }

                return ImageUtil.scaleToMax(bitmap, maxSize);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Bitmap>() {
            public void accept(Bitmap source) throws Exception {
                if(source != null) {
                    CropImageFragment.this.sourceBitmap = source;
                    // The crop view gets the frame rectangle before the bitmap.
                    CropImageFragment.this.cropView.setHollowRect(CropImageFragment.this.hollowView.getHollowRect());
                    CropImageFragment.this.cropView.setBitmap(source);
                }

            }
        }, new Consumer<Throwable>() {
            public void accept(Throwable throwable) throws Exception {
                // On a decode failure only a short toast is shown; sourceBitmap stays null, so
                // saving has no effect.
                Toast.makeText(CropImageFragment.this.getContext(), "\u8bbe\u7f6e\u5934\u50cf\u5931\u8d25", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void finishNow() {
        this.destroyed = true;
        super.finishNow();
    }


    void saveCrop() {
        if(this.sourceBitmap != null) {
            // Copied so the crop view's own matrix is left unchanged by the translation below.
            Matrix matrix = new Matrix(this.cropView.getBitmapScaleMatrix());
            RectF rectf = this.hollowView.getHollowRect();
            // Moves the frame's top-left corner to the origin. Example: with a frame at (40, 200),
            // a bitmap point drawn at view position (40, 200) lands at (0, 0) of cropBitmap.
            matrix.postTranslate(-rectf.left, -rectf.top);
            // The output is exactly the frame size, with fractions dropped: a 1000.7 × 1000.4
            // frame gives a 1000 × 1000 bitmap.
            Bitmap cropBitmap = Bitmap.createBitmap((int) rectf.width(), (int) rectf.height(), Bitmap.Config.ARGB_8888);
            new Canvas(cropBitmap).drawBitmap(this.sourceBitmap, matrix, null);
            // Only the upload path shows the busy cover; onUploadFinished hides it again.
            if(this.bizType == 0) {
                this.processingView.setVisibility(View.VISIBLE);
            }

            Observable.just(cropBitmap).map(new Function<Bitmap, String>() {
                public String apply(Bitmap bitmap) throws Exception {
                    // The millisecond timestamp gives each save a new file name.
                    String path = FileUtil.joinPath(CropImageFragment.this.saveFolder, "crop_image_" + System.currentTimeMillis() + ".jpg");
                    // Only the width is tested. A 2000-pixel-wide crop is scaled against a 1024 ×
                    // 1024 box, while an 800 × 3000 crop is written without scaling.
                    if(bitmap.getWidth() > 1024) {
                        bitmap = CropImageFragment.this.clipType == 1 ? ImageUtil.scaleToFill(bitmap, 1024.0D, 1024.0D) : ImageUtil.scaleToFit(bitmap, 1024.0D, 1024.0D);
                        // Both branches compress against a 307200-byte (300 × 1024) target before
                        // writing.
                        FileUtil.writeToFile(ImageUtil.compressToSize(bitmap, 307200), new File(path));
                    } else {
                        FileUtil.writeToFile(ImageUtil.compressToSize(bitmap, 307200), new File(path));
                    }

                    return path;
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                public void accept(String path) throws Exception {
                    // Stops a result that arrives after finishNow from starting an upload or
                    // finishing the activity.
                    if(!CropImageFragment.this.destroyed) {
                        if(CropImageFragment.this.bizType == 0) {
                            CropImageFragment.this.uploadAvatar(path);
                        } else if(1 == CropImageFragment.this.bizType) {
                            Intent data = new Intent();
                            data.putExtra("file_path", path);
                            Activity act = CropImageFragment.this.getActivity();
                            // The path is returned under "file_path" with RESULT_OK, and the
                            // activity closes.
                            act.setResult(Activity.RESULT_OK, data);
                            act.finish();
                        }
                    }

                }
            });
        }

    }


    void uploadAvatar(final String filePath) {
        // Recorded before the chain starts, so a newer save replaces it and the older upload's
        // result is ignored.
        this.lastUploadPath = filePath;
        // No scheduler is set, so each step continues on the thread where the previous callback
        // fired, and any error in the chain is reported as a failed upload.
        this.requestToken(filePath).flatMap(new Function<TokenInfo, Observable<TokenInfo>>() {
            public Observable<TokenInfo> apply(TokenInfo tokenInfo) throws Exception {
                return CropImageFragment.this.loginWithToken(tokenInfo);
            }
        }).flatMap(new Function<TokenInfo, Observable<Boolean>>() {
            public Observable<Boolean> apply(TokenInfo tokenInfo) throws Exception {
                return CropImageFragment.this.setAvatar(tokenInfo);
            }
        }).subscribe(new Consumer<Boolean>() {
            public void accept(Boolean result) throws Exception {
                CropImageFragment.this.onUploadFinished(result.booleanValue(), filePath);
            }
        }, new Consumer<Throwable>() {
            public void accept(Throwable throwable) throws Exception {
                CropImageFragment.this.onUploadFinished(false, filePath);
            }
        });
    }


    Observable<TokenInfo> requestToken(final String localUri) {
        // Deferred so the token thread starts only when the chain is subscribed, not when this
        // method is called.
        return Observable.defer(new Callable<Observable<TokenInfo>>() {
            public Observable<TokenInfo> call() throws Exception {
                return this.fetchToken();
            }

            public Observable<TokenInfo> fetchToken() {
                // The thread can answer before defer subscribes to the returned subject. A
                // BehaviorSubject replays its latest value or error to that late subscriber, so
                // the result is not lost.
                final Subject tokenSubject = BehaviorSubject.create().toSerialized();
                TokenRequestThread.Callback tokenCallback = new TokenRequestThread.Callback() {
                    public void onResult(boolean isSuccess, String token, String expireTime, String openId) {
                        if(isSuccess) {
                            TokenInfo tokenInfo = new TokenInfo();
                            // accountId carries the local file path; loginWithToken passes it to
                            // the upload call.
                            tokenInfo.accountId = localUri;
                            tokenInfo.token = token;
                            tokenInfo.openId = openId;
                            tokenInfo.expireTime = expireTime;
                            tokenSubject.onNext(tokenInfo);
                        } else {
                            tokenSubject.onError(new RuntimeException("failed to get token"));
                        }

                    }
                };
                // The token request is made for a file key built from "avatar" and "jpg".
                TokenRequestThread tokenTask = new TokenRequestThread(UploadKeyUtil.buildFileKey("avatar", "jpg"), tokenCallback);
                tokenTask.start();
                return tokenSubject;
            }
        });
    }


    Observable<TokenInfo> loginWithToken(final TokenInfo info) {
        return Observable.defer(new Callable<Observable<TokenInfo>>() {
            public Observable<TokenInfo> call() throws Exception {
                return this.runLogin();
            }

            public Observable<TokenInfo> runLogin() {
                final Subject subject = BehaviorSubject.create().toSerialized();
                // Uploads using the path, token and expiry held in info; on success the same
                // TokenInfo moves on to setAvatar.
                UploadManager.getInstance().upload(0, info.accountId, info.token, info.expireTime, null, new UploadCallback() {
                    public void onSuccess(String accountId) {
                        subject.onNext(info);
                    }

                    public void onTokenExpired(String accountId) {
                        subject.onError(new RuntimeException("TokenOverdue"));
                    }

                    public void onFailure(String accountId) {
                        subject.onError(new RuntimeException("unknow errer"));
                    }
                }, null);
                return subject;
            }
        });
    }


    Observable<Boolean> setAvatar(final TokenInfo info) {
        return Observable.defer(new Callable<Observable<Boolean>>() {
            public Observable<Boolean> call() throws Exception {
                return this.bindAvatar();
            }

            public Observable<Boolean> bindAvatar() {
                BehaviorSubject<Boolean> chain = BehaviorSubject.create();
                // Results are pushed through the serialized wrapper, while doOnNext below is
                // attached to the underlying chain subject, so it sees the same values.
                final Subject<Boolean> boolSubject = chain.toSerialized();
                // A one-slot array lets the callback hand the avatar id to the doOnNext step. It
                // is filled before onNext, so onBound reads the new value.
                final String[] avatarIds = new String[1];
                AvatarUpdateTask task = new AvatarUpdateTask(info.token, new AvatarUpdateTask.Callback() {
                    public void onResult(boolean success, String avatarId) {
                        avatarIds[0] = avatarId;
                        boolSubject.onNext(Boolean.valueOf(success));
                    }
                });
                task.start();
                return chain.doOnNext(new Consumer<Boolean>() {
                    public void accept(Boolean aBoolean) throws Exception {
                        this.onBound(aBoolean);
                    }

                    public void onBound(Boolean aBoolean) {
                        if(aBoolean.booleanValue()) {
                            // The account's avatar id changes only when the task reports success.
                            AppContext.getInstance().getAccount().updateAvatar(avatarIds[0]);
                        }
                    }
                });
            }
        });
    }

    void onUploadFinished(final boolean result, String path) {
        // Example: if save A starts an upload and save B then starts another, A's result finds
        // lastUploadPath equal to B's path and is dropped.
        if(path.equals(this.lastUploadPath)) {
            // Results arrive on worker threads, so the view changes are posted to the main thread.
            mainHandler.post(new Runnable() {
                public void run() {
                    CropImageFragment.this.processingView.setVisibility(View.GONE);
                    if(!result) {
                        CropImageFragment.this.showTipsRes(R.string.str_uploaded_avatar_failed);
                    } else if(CropImageFragment.this.getActivity() != null) {
                        Activity activity = CropImageFragment.this.getActivity();
                        // -1 is Activity.RESULT_OK.
                        activity.setResult(-1);
                        activity.finish();
                    }

                }
            });
        }

    }


    /**
     * Shared by every instance; it is updated only when a click is accepted.
     */
    private static long lastClickTime;

    // True when the last accepted click was less than 500 ms ago.
    public static boolean isDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // Example: with the last accepted click at 1000 ms, a click at 1300 ms (difference 300) is
        // rejected and the stored time stays 1000; a click at 1600 ms is accepted. A difference of
        // 0 or less is also accepted.
        if (0L < timeD && timeD < 500L) {
            return true;
        } else {
            lastClickTime = time;
            return false;
        }
    }

    /**
     * Carries the token request's result and the file path through the upload chain.
     */
    public static class TokenInfo {
        public String accountId;
        public String token;
        public String expireTime;
        public String openId;


        public TokenInfo() {
        }
    }


}
