// Stand-in for the FFmpeg video recorder: after the stop event it reports the encode as completed
// with its file.
package com.teltenia.camerapro.ffmpeg;

import com.lemon.faceu.common.events.EncodeCompletedEvent;
import com.lemon.faceu.openglfilter.recorder.VideoRecorder;
import com.lemon.faceu.sdk.event.EventBus;
import com.lemon.faceu.sdk.exception.AudioUninitializedException;
import com.lm.camerabase.model.ColorFormat;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the FFmpeg video recorder: after the stop event it reports the encode as
 * completed with its file.
 */
public class FfmpegRecorder extends VideoRecorder {

    public FfmpegRecorder(File file, ColorFormat format, int width, int height, int sourceWidth,
                          int sourceHeight, int frameRate, int rotation, String watermarkKey,
                          String musicPath) throws IOException, AudioUninitializedException {
        super(file);
    }

    @Override
    public void stop() {
        super.stop();
        EventBus.getInstance().post(new EncodeCompletedEvent(outputFile.getPath()));
    }
}
