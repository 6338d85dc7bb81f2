/*
 * Wraps a native FuFFmpeg decoder handle that is created in the constructor for the given path.
 * nextFrame pulls one decoded frame per call until the decoder signals the end, and release
 * destroys the handle, so release must be the last call.
 */
package com.teltenia.camerapro.albumimport;

import com.lemon.faceu.common.ffmpeg.FFmpegException;
import com.lemon.faceu.sdk.media.FrameInfo;
import com.lemon.faceu.sdk.media.MediaException;
import com.lemon.faceu.sdk.system.SystemInfo;
import com.lemon.faceu.sdk.utils.FuFFmpeg;

public class VideoFrameReader {
    private String path;
    private long handle;
    private Object lock;

    private volatile int cachedWidth;
    private volatile int cachedHeight;
    private volatile int cachedRotation;

    private int targetWidth;
    private int targetHeight;

    public VideoFrameReader(String path) {
        this.path = path;
        // Uses integer division by two, so a single-core device passes 0.
        this.handle = FuFFmpeg.dcreate(path, SystemInfo.getCpuCoreCount() / 2);
        lock = new Object();
        cachedWidth = -1;
        cachedHeight = -1;
        cachedRotation = -1;
    }

    public synchronized void setTargetWidth(int targetWidth) {
        this.targetWidth = targetWidth;
    }

    public synchronized void setTargetHeight(int targetHeight) {
        this.targetHeight = targetHeight;
    }

    /** Destroys the native decoder; the reader is not used after this. */
    public void release() {
        FuFFmpeg.ddestroy(this.handle);
    }

    public FrameInfo nextFrame() throws MediaException {
        FrameInfo frameInfo = new FrameInfo();
        // The packed result is split into a logic error and an FFmpeg error code.
        long res = FuFFmpeg.dgetNextFrame(this.handle, frameInfo);
        int logicErr = FuFFmpeg.getLogicError(res);
        int ffmpegErr = FuFFmpeg.getFFmpegError(res);
        // A logic error of 1 returns null, 0 returns the filled frame, and any other value throws
        // FFmpegException carrying both codes.
        if (logicErr != 1) {
            if (logicErr != 0) {
                throw new FFmpegException(logicErr, ffmpegErr, "failed to get next frame!");
            }
        } else {
            frameInfo = null;
        }

        return frameInfo;
    }
}
