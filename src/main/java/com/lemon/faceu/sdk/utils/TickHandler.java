package com.lemon.faceu.sdk.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Calls its listener on the given looper after a delay, then every interval until stopped. An
 * interval of 0 fires once.
 */
public class TickHandler {

    public interface TickListener {
        void onTick();
    }

    final Handler handler;
    final TickListener listener;
    long interval;

    final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (interval > 0) {
                handler.postDelayed(this, interval);
            }
            listener.onTick();
        }
    };

    public TickHandler(Looper looper, TickListener listener) {
        this.handler = new Handler(looper);
        this.listener = listener;
    }

    public void start(long delay, long interval) {
        stop();
        this.interval = interval;
        handler.postDelayed(tick, delay);
    }

    public void stop() {
        handler.removeCallbacks(tick);
    }
}
