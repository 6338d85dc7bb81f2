package com.teltenia.camerapro.gallery.media;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.lemon.faceu.sdk.utils.Logger;

/**
 * Plays a video file with a MediaPlayer on a TextureView put into the given container. It starts
 * as soon as it is prepared; the picture appears once the view's surface is there.
 */
public class VideoPlayer implements TextureView.SurfaceTextureListener {
    private static final String TAG = "VideoPlayer";
    private static final long PROGRESS_INTERVAL = 200;

    public interface PlayerCallback {
        void onPrepared();

        void onStart();

        void onPause();

        void onStop();

        void onCompletion();

        void onProgress(int cur, int dur);
    }

    final Context context;
    final Handler handler = new Handler(Looper.getMainLooper());
    MediaPlayer mediaPlayer;
    TextureView textureView;
    ViewGroup container;
    Surface surface;
    PlayerCallback callback;
    boolean prepared;

    public VideoPlayer(Context context) {
        this.context = context;
    }

    public void prepare(ViewGroup container, String path, PlayerCallback callback, boolean loop) {
        release();
        this.container = container;
        this.callback = callback;
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.addView(textureView, 0, container instanceof RelativeLayout ? params
                : new FrameLayout.LayoutParams(params.width, params.height, Gravity.CENTER));

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setLooping(loop);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                VideoPlayer.this.callback.onPrepared();
                start();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                handler.removeCallbacks(progressTask);
                VideoPlayer.this.callback.onCompletion();
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Logger.e(TAG, "play failed: %d %d", what, extra);
                release();
                return true;
            }
        });
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Logger.e(TAG, "cannot open %s: %s", path, e.toString());
            release();
        }
    }

    void start() {
        mediaPlayer.start();
        callback.onStart();
        handler.post(progressTask);
    }

    final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && prepared) {
                callback.onProgress(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
                if (mediaPlayer.isPlaying()) {
                    handler.postDelayed(this, PROGRESS_INTERVAL);
                }
            }
        }
    };

    public boolean isPlaying() {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    /** Prepared and on screen. */
    public boolean isShowing() {
        return mediaPlayer != null && prepared && textureView != null && textureView.isShown();
    }

    public int getDuration() {
        return mediaPlayer != null && prepared ? mediaPlayer.getDuration() : 0;
    }

    public void seek(int millis) {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo(millis);
        }
    }

    public void pause() {
        if (isPlaying()) {
            mediaPlayer.pause();
            handler.removeCallbacks(progressTask);
            callback.onPause();
        }
    }

    public void resume() {
        if (mediaPlayer != null && prepared && !mediaPlayer.isPlaying()) {
            start();
        }
    }

    /** Pauses a playing video, else plays; returns whether it plays now. */
    public boolean togglePlay() {
        if (isPlaying()) {
            pause();
        } else {
            resume();
        }
        return isPlaying();
    }

    public void release() {
        handler.removeCallbacks(progressTask);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            prepared = false;
            callback.onStop();
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (textureView != null && container != null) {
            container.removeView(textureView);
        }
        textureView = null;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        if (mediaPlayer != null) {
            surface = new Surface(texture);
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
