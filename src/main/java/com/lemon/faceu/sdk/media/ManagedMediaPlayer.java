package com.lemon.faceu.sdk.media;

import android.media.MediaPlayer;

/**
 * A MediaPlayer that plays alone: when one starts, the one playing before it is asked to pause.
 * Its listener hears of start, release and such a pause request.
 */
public class ManagedMediaPlayer extends MediaPlayer {

    public interface Listener {
        /**
         * Another player started; bRightNow says this one is to pause at once.
         */
        void onPauseRequested(boolean bRightNow);

        void onStarted();

        void onReleased();
    }

    static ManagedMediaPlayer playing;

    final Listener listener;

    public ManagedMediaPlayer(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void start() throws IllegalStateException {
        super.start();
        ManagedMediaPlayer previous;
        synchronized (ManagedMediaPlayer.class) {
            previous = playing;
            playing = this;
        }
        if (previous != null && previous != this) {
            previous.listener.onPauseRequested(true);
        }
        listener.onStarted();
    }

    @Override
    public void release() {
        synchronized (ManagedMediaPlayer.class) {
            if (playing == this) {
                playing = null;
            }
        }
        super.release();
        listener.onReleased();
    }
}
