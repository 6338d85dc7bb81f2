// Stand-in for the native FFmpeg wrapper's error.
package com.lemon.faceu.common.ffmpeg;

import com.lemon.faceu.sdk.media.MediaException;

public class FFmpegException extends MediaException {
    public FFmpegException(int logicError, int ffmpegError, String message) {
        super(message + " (" + logicError + ", " + ffmpegError + ")");
    }
}
