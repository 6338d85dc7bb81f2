// Stand-in for the camera plugin's recorder slot: starts and stops the recorder it holds.
package com.lemon.faceu.plugin.camera.record;

import com.lemon.faceu.openglfilter.recorder.VideoRecorder;

/**
 * Stand-in for the camera plugin's recorder slot: starts and stops the recorder it holds.
 */
public class RecorderWrapper {
    private final VideoRecorder recorder;

    public RecorderWrapper(VideoRecorder recorder) {
        this.recorder = recorder;
    }

    public void start() {
        recorder.start();
    }

    public void stop() {
        recorder.stop();
    }
}
