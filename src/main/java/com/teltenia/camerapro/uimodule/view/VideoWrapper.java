/*
 * Plays a local video file into a TextureView that it adds to a given container, scaling the
 * picture to fit the view while keeping the video's aspect ratio. play opens the file and passes
 * it to playStream, which attaches the view, reads the video size and sets the transform. Playback
 * waits for the texture's surface: once it exists, prepare is posted to the main thread, builds a
 * ManagedMediaPlayer and prepares it asynchronously. The prepared callback starts playback and
 * either loops or stops at the end. stop releases the player, surface and file and then detaches
 * the view.
 */
package com.teltenia.camerapro.uimodule.view;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.lemon.faceu.common.util.DisplayUtil;
import com.lemon.faceu.sdk.media.ManagedMediaPlayer;
import com.lemon.faceu.sdk.utils.Logger;
import com.lemon.faceu.sdk.utils.StringUtils;

import java.io.FileInputStream;

public class VideoWrapper {
    RelativeLayout container;
    NoDestoryTextureView textureView;
    Surface surface;

    /**
     * width and height are the view size used for aspect fitting and replace the screen-size
     * defaults. The TextureView is built here but is added to the container only in playStream.
     */
    public VideoWrapper(RelativeLayout container, int width, int height) {
        this.container = container;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        );
        this.textureView = new NoDestoryTextureView(this.container.getContext());
        this.textureView.setLayoutParams(layoutParams);

        this.viewWidth = width;
        this.viewHeight = height;
    }

    /**
     * An empty path does nothing. Failure to open the file is logged, not thrown.
     */
    public void play(String videoPath, final VideoListener videoListener, boolean repeat) {
        if (StringUtils.isEmpty(videoPath)) {
            return;
        }

        try {
            fileStream = new FileInputStream(videoPath);
        } catch(Exception e) {
            Logger.e(TAG, "can't get fd from videoPath: " + videoPath);
        }
        playStream(fileStream, videoListener, repeat);
    }

    /**
     * A null stream returns before anything is attached. The stream, listener and looping flag are
     * kept in fields for the later surface and player callbacks.
     */
    void playStream(FileInputStream fileStream, final VideoListener videoListener, boolean repeat) {
        if (fileStream == null) {
            return;
        }
        this.fileStream = fileStream;
        this.videoListener = videoListener;
        this.looping = repeat;

        container.addView(textureView,
            new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(this.fileStream.getFD());
        } catch (Exception e) {
            Logger.e(TAG, "setDataSource failed, " + this.fileStream, e);
            StringUtils.releaseQuietly(retriever);
            return;
        }

        // Width and height come back as strings and are parsed. The retriever is released right
        // away because only these two values are needed.
        int vw = StringUtils.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        int vh = StringUtils.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        StringUtils.releaseQuietly(retriever);
        Logger.d(TAG, "width = %d , height = %d", vw, vh);
        PointF transformScale = fitSize(viewWidth, viewHeight, vw, vh);
        Matrix matrix = new Matrix();
        // fitSize gives the displayed size in pixels. Dividing it by the view size turns it into
        // scale factors about the view center, since a TextureView otherwise stretches its content
        // to fill the view. For a 1080×1920 view and a 1920×1080 video, fitSize gives 1080×607.5,
        // so the x scale is 1 and the y scale is about 0.316, centered vertically.
        matrix.setScale(transformScale.x / viewWidth, transformScale.y / viewHeight, viewWidth / 2, viewHeight / 2);
        textureView.setTransform(matrix);
        textureView.setSurfaceTextureListener(surfaceListener);
    }

    TextureView.SurfaceTextureListener surfaceListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,
                                              int height) {
            // Playback starts from here: the Surface is created and prepare is posted to the
            // main-thread handler.
            VideoWrapper.this.surface = new Surface(surface);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    prepare();
                }
            });
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface,
                                                int width, int height) {
        }

        // Releases the Surface wrapper. Returning false tells TextureView not to release the
        // SurfaceTexture itself.
        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            if (VideoWrapper.this.surface != null) {
                VideoWrapper.this.surface.release();
            }
            VideoWrapper.this.surface = null;
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    };

    MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // Looping playback never gets the completion listener, so onStop fires only for
            // one-shot playback.
            if (looping) {
                mediaPlayer.setLooping(true);
            } else {
                mediaPlayer.setOnCompletionListener(completionListener);
            }
            mediaPlayer.start();
            if (videoListener != null) {
                videoListener.onStart();
            }
        }
    };

    MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // The player is stopped and the view detached before the listener is told, so onStop
            // sees the wrapper already released.
            stop();
            if (videoListener != null) {
                videoListener.onStop();
            }

        }
    };

    public void stop() {
        release();
        removeTextureView();
    }

    /**
     * pause and resume do nothing until prepare has created the player. resume restarts playback
     * with start.
     */
    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    public void resume() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    /**
     * onStart and onStop come from the prepared and completion callbacks. onPause, started and
     * released are forwarded from ManagedMediaPlayer events.
     */
    public interface VideoListener {
        void onStart();
        void onStop();
        void onPause();

        void started();
        void released();
    }

    void prepare() {

        // Builds a player only when a file is open and no player exists yet, so repeated surface
        // callbacks don't create a second one. Volume is set from the muted flag right after
        // prepareAsync, so mute or unmute called earlier still takes effect. Any failure here is
        // only logged.
        if (fileStream != null && mediaPlayer == null) {
            mediaPlayer = new ManagedMediaPlayer(new ManagedMediaPlayer.Listener() {
                @Override
                public void onPauseRequested(boolean bRightNow) {

                    // Only an immediate pause request pauses playback and notifies the listener.
                    // Other requests are ignored.
                    if (bRightNow) {
                        pause();
                        if (videoListener != null) {
                            videoListener.onPause();
                        }
                    }
                }

                @Override
                public void onStarted() {
                    if (videoListener != null) {
                        videoListener.started();
                    }
                }

                @Override
                public void onReleased() {
                    if (videoListener != null) {
                        videoListener.released();
                    }
                }
            });
            try {
                mediaPlayer.setDataSource(fileStream.getFD());
                mediaPlayer.setSurface(surface);
                mediaPlayer.setOnPreparedListener(preparedListener);
                mediaPlayer.prepareAsync();

                if (muted) {
                    mediaPlayer.setVolume(0.f, 0.f);
                } else {
                    mediaPlayer.setVolume(1.f, 1.f);
                }
                Logger.d(TAG, "init MediaPlayer");
            } catch (Exception e) {
                Logger.e(TAG, "MediaPlayer init failed, " + e.getMessage());
            }
        }
    }

    /**
     * The player and Surface fields are nulled after release, so a later call skips them. The file
     * stream is closed and cleared.
     */
    void release() {
        Logger.d(TAG, "release");
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            Logger.d(TAG, "release MediaPlayer");
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        StringUtils.closeQuietly(fileStream);
        this.fileStream = null;
    }

    void removeTextureView() {
        Logger.d(TAG, "removeTextureView");
        if (textureView != null) {
            // The surface listener is detached before removal, so surface callbacks caused by the
            // removal no longer reach this wrapper.
            textureView.setSurfaceTextureListener(null);
            container.removeView(textureView);
        }
    }

    /**
     * Returns the largest size with the video's aspect ratio that fits inside initW × initH.
     * Cross-multiplying compares the two aspect ratios without dividing. When the view is
     * relatively taller than the video, width is the limit and height is scaled to match.
     * Otherwise height is the limit.
     */
    static PointF fitSize(final int initW, final int initH, final int videoW, final int videoH) {
        PointF point = new PointF();
        if (initH * videoW > videoH * initW) {
            point.x = initW;
            point.y = 1.f * initW * videoH / videoW;
        } else {
            point.y = initH;
            point.x = 1.f * initH * videoW / videoH;
        }
        return point;
    }


    /**
     * The flag is also read by prepare, so muting before a player exists still applies once one is
     * built.
     */
    public void mute() {
        muted = true;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(0.f, 0.f);
        }
    }

    public void unmute() {
        muted = false;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(1.f, 1.f);
        }
    }

    public boolean isAvailable() {
        return textureView.isAvailable();
    }

    /**
     * Counts as released while the TextureView has no parent, that is after removeTextureView or
     * before playStream has added it.
     */
    public boolean isReleased() {
        return this.textureView.getParent() == null;
    }

    /**
     * True only while a player exists and reports that it is playing. A paused player gives false.
     */
    public boolean isShowing() {
        return this.mediaPlayer != null && this.mediaPlayer.isPlaying();
    }

    FileInputStream fileStream;
    boolean looping = false;

    VideoListener videoListener;
    boolean muted = false;

    /**
     * Screen-size defaults that the constructor replaces.
     */
    int viewWidth = DisplayUtil.getScreenWidth();
    int viewHeight = DisplayUtil.getScreenHeight();

    ManagedMediaPlayer mediaPlayer;
    /**
     * Main-looper handler used to post prepare from the surface callback.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    static final String TAG = "Movie.VideoWatcherWrap";

}
