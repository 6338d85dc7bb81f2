package com.teltenia.camerapro.report;

import com.teltenia.camerapro.analytics.report.EventReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports a hardware encoder crash with the settings it was encoding with.
 */
public class CodecCrashReporter {
    public static final CodecCrashReporter INSTANCE = new CodecCrashReporter();

    public void report(int width, int height, int colorFormat, int bitRate, int frameRate) {
        Map<String, Object> params = new HashMap<>();
        params.put("width", width);
        params.put("height", height);
        params.put("color_format", colorFormat);
        params.put("bit_rate", bitRate);
        params.put("frame_rate", frameRate);
        EventReporter.report("media_codec_crash", params);
    }
}
