package com.teltenia.camerapro.launcher;

import android.os.Handler;
import android.support.v4.app.Fragment;

import com.lemon.faceu.common.events.DelayedInitEvent;
import com.lemon.faceu.sdk.event.EventBus;

/**
 * Runs the work held back while a first-run screen (request 100) covered the camera: the delayed
 * init, posted on the host's handler once the host is still attached.
 */
public class ModuleLauncher {
    public void launch(Handler handler, final Fragment host) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (host.isAdded()) {
                    EventBus.getInstance().post(new DelayedInitEvent());
                }
            }
        });
    }
}
