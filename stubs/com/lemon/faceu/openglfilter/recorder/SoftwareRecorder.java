// Stand-in for the software (MediaCodec) video recorder. Once the hardware encoder has crashed
// (DeviceCompat.codecConfig.mediaCodecCrashed) it cannot be configured any more and fails with an
// Error, as the real one does.
package com.lemon.faceu.openglfilter.recorder;

import android.graphics.Point;

import com.lemon.faceu.common.compatibility.DeviceCompat;
import com.lm.camerabase.model.ColorFormat;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the software (MediaCodec) video recorder. Once the hardware encoder has crashed
 * (DeviceCompat.codecConfig.mediaCodecCrashed) it cannot be configured any more and fails with an
 * Error, as the real one does.
 */
public class SoftwareRecorder extends VideoRecorder {
    private final Point videoSize;

    public SoftwareRecorder(File file, int width, int height, int sourceWidth, int sourceHeight,
                            ColorFormat format, int frameRate, String musicPath, boolean mute,
                            boolean enableAudio, boolean hardwareEncode, int audioSource,
                            RecordType.Kind kind) throws IOException {
        super(file);
        if (DeviceCompat.codecConfig.mediaCodecCrashed) {
            throw new IllegalAccessError("MediaCodec crashed, encoder unavailable");
        }
        videoSize = new Point(width, height);
    }

    public Point getVideoSize() {
        return videoSize;
    }
}
