package com.lemon.faceu.openglfilter.recorder;

import android.graphics.Point;

import com.lm.camerabase.model.ColorFormat;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the software (MediaCodec) video recorder.
 */
public class SoftwareRecorder extends VideoRecorder {
    private final Point videoSize;

    public SoftwareRecorder(File file, int width, int height, int sourceWidth, int sourceHeight,
                            ColorFormat format, int frameRate, String musicPath, boolean mute,
                            boolean enableAudio, boolean hardwareEncode, int audioSource,
                            RecordType.Kind kind) throws IOException {
        super(file);
        videoSize = new Point(width, height);
    }

    public Point getVideoSize() {
        return videoSize;
    }
}
