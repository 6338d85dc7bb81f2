// Stand-in for a video recorder: encodes nothing; on stop it writes its output file and posts
// EncoderStopEvent.
package com.lemon.faceu.openglfilter.recorder;

import com.lemon.faceu.common.media.WatermarkConfig;
import com.lemon.faceu.openglfilter.codec.EncoderEvents;
import com.lemon.faceu.sdk.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for a video recorder: encodes nothing; on stop it writes its output file and posts
 * EncoderStopEvent.
 */
public abstract class VideoRecorder {
    protected final File outputFile;
    protected WatermarkConfig watermark;
    protected long startTime;

    protected VideoRecorder(File outputFile) {
        this.outputFile = outputFile;
    }

    public File getOutputFile() {
        return outputFile;
    }

    public void setWatermark(WatermarkConfig watermark) {
        this.watermark = watermark;
    }

    public void start() {
        startTime = System.currentTimeMillis();
    }

    public void stop() {
        try {
            outputFile.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(outputFile);
            out.write(("recording " + (System.currentTimeMillis() - startTime) + " ms").getBytes("UTF-8"));
            out.close();
        } catch (IOException e) {
            // the listener finds no file and reports the failure
        }
        EventBus.getInstance().post(new EncoderEvents.EncoderStopEvent(EncoderEvents.StopReason.NORMAL));
    }
}
