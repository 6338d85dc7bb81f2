/*
 * Starts and stops video recording on the camera core, choosing an FFmpeg recorder or a
 * SoftwareRecorder by a device-compat flag, and reports outcomes through RecorderCallback.
 * startRecord sizes the output from the surface, builds the recorder and hands it to the core in a
 * RecorderWrapper; stopRecord stops the core and returns the output path. On the FFmpeg path an
 * event-bus listener waits for the encode-completed event, and its presence is what isRecording
 * reports. An Error while building a SoftwareRecorder switches later recordings to FFmpeg.
 */
package com.teltenia.camerapro.camera.controller.main.recorder;

import android.Manifest;
import android.content.Context;
import android.graphics.Point;

import com.lemon.faceu.common.compatibility.DeviceCompat;
import com.lemon.faceu.common.constants.CommonConstants;
import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.common.events.EncodeCompletedEvent;
import com.lemon.faceu.common.media.WatermarkConfig;
import com.lemon.faceu.common.util.FileUtil;
import com.lemon.faceu.openglfilter.recorder.RecordType;
import com.lemon.faceu.openglfilter.recorder.SoftwareRecorder;
import com.lemon.faceu.openglfilter.recorder.VideoRecorder;
import com.lemon.faceu.plugin.camera.record.RecorderWrapper;
import com.lemon.faceu.sdk.event.Event;
import com.lemon.faceu.sdk.event.EventBus;
import com.lemon.faceu.sdk.event.EventListener;
import com.lemon.faceu.sdk.exception.AudioUninitializedException;
import com.lemon.faceu.sdk.utils.Logger;
import com.lemon.faceu.sdk.utils.StringUtils;
import com.lm.camerabase.model.ColorFormat;
import com.lm.fucamera.config.CameraConfig;
import com.lm.fucamera.display.CameraSession;
import com.lm.fucamera.display.FuCameraCore;
import com.teltenia.camerapro.ffmpeg.FfmpegRecorder;
import com.teltenia.camerapro.permission.PermissionManager;
import com.teltenia.camerapro.report.StatisticsManager;

import java.io.File;
import java.io.IOException;

public class RecorderController {
    private RecorderCallback callback;
    /**
     * Latest recorder built by startRecord, possibly null; replaced on each start and read by
     * stopRecord.
     */
    private VideoRecorder recorder;
    /**
     * Set only on the FFmpeg path and cleared when its encode-completed event arrives or its
     * recorder fails with an I/O error. onPause unregisters it without clearing it.
     */
    EventListener encodeListener = null;

    public RecorderController(RecorderCallback callback) {
        this.callback = callback;
    }

    /**
     * Because the field is kept, isRecording still returns true after this call.
     */
    public void onPause() {
        EventBus.getInstance().unregister("FFmpegEncodeCompletedEvent", encodeListener);
    }

    /**
     * Returns true only when an IOException or AudioUninitializedException was caught here, after
     * stopping the core and calling onIOError; other exceptions propagate. A null recorder from a
     * factory that handled its own error still returns false.
     */
    public boolean startRecord(Context context,CameraSession session, int rotation, boolean enableAudio) {
        File file = FileUtil.createFile(CommonConstants.RECORD_DIR, ".mp4");
        boolean result = false;

        FuCameraCore fuCameraCore = session.getFuCameraCore();
        try {
            Point location = fuCameraCore.getSurfaceSize();

            final int iimgW = location.x;
            final int iimgH = location.y;

            int iActualW = location.x;
            int iActualH = location.y;

            // Zero in either dimension fails first, any side under 10 pixels second; both throw
            // IOException into the handler below.
            if (iActualW == 0 || iActualH == 0) {
                throw new IOException("output size is zero");
            }

            if (iimgW < 10 || iimgH < 10) {
                throw new IOException("image size is zero");
            }

            // The audio permission is required even when enableAudio is false; without it the
            // exception thrown below is caught in this method and reported through onIOError.
            if (1 == PermissionManager.isPermissionGranted(context, Manifest.permission.RECORD_AUDIO)) {
                // Caps the longer side at 1280 keeping the aspect ratio, truncating: 1200x2000
                // gives 768x1280. A square surface such as 2000x2000 takes the else branch and
                // keeps full size.
                if (iimgW > iimgH && iimgW > 1280) {
                    iActualH = (int) (iimgH * 1.0f / iimgW * 1280);
                    iActualW = 1280;
                } else if (iimgH > iimgW && iimgH > 1280) {
                    iActualW = (int) (iimgW * 1.0f / iimgH * 1280);
                    iActualH = 1280;
                } else {
                    iActualH = iimgH;
                    iActualW = iimgW;
                }

                if (DeviceCompat.recorderCompat.useFfmpeg) {
                    recorder = createFfmpegRecorder(file, fuCameraCore, iActualW, iActualH, location.x, location.y, rotation);
                } else {
                    recorder = createRecorder(file, fuCameraCore, iActualW, iActualH, location.x, location.y, rotation, enableAudio);
                }
                if (recorder != null) {
                    fuCameraCore.setRecorder(new RecorderWrapper(recorder));
                }
            } else {
                throw new AudioUninitializedException("init AudioRecord failed for not get permission");
            }
        } catch (IOException e) {
            Logger.e("RecorderController", "IOException on startRecord " + e.getMessage());
            fuCameraCore.stopRecord();
            callback.onIOError(e);
            result = true;
        } catch (AudioUninitializedException e) {
            Logger.e("RecorderController", "AudioUninitializedException on startRecord " + e.getMessage());
            fuCameraCore.stopRecord();
            callback.onIOError(e);
            result = true;
        }
        return result;
    }

    private VideoRecorder createFfmpegRecorder(File file,
                                               FuCameraCore fuCameraCore,
                                               int recordVideoWidth,
                                               int recordVideoHeight,
                                               int recordSourceVideoWidth,
                                               int recordSourceVideoHeight,
                                               int sensorOri) throws IOException {
        VideoRecorder result = null;
        // Any non-empty key other than the literal empty sets the watermark flag; the key itself
        // is always passed to FfmpegRecorder.
        final String key = AppContext.getInstance().getStorage().getConfig().getString(20080, "default");

        if (!StringUtils.isEmpty(key) && !"empty".equals(key)) {
            callback.setWatermarkEnabled(true);
        }

        // The previous listener is unregistered first, and the new one is registered before the
        // recorder is built.
        if (encodeListener != null) {
            EventBus.getInstance().unregister("FFmpegEncodeCompletedEvent", encodeListener);
        }
        encodeListener = new EncodeCompletedListener();
        EventBus.getInstance().register("FFmpegEncodeCompletedEvent", encodeListener);

        try {
            result = new FfmpegRecorder(file,
                    getPreviewSize(fuCameraCore),
                    recordVideoWidth,
                    recordVideoHeight,
                    recordSourceVideoWidth,
                    recordSourceVideoHeight,
                    30,
                    sensorOri,
                    key,
                    null);
        } catch (IOException e) {
            // The listener is removed and cleared so isRecording turns false, and the exception
            // goes on to startRecord.
            e.printStackTrace();
            EventBus.getInstance().unregister("FFmpegEncodeCompletedEvent", encodeListener);
            encodeListener = null;
            throw e;
        } catch (AudioUninitializedException e) {
            // Here the core is stopped, onAudioError is called and null returned, while
            // encodeListener stays registered.
            Logger.e("RecorderController", "AudioUninitializedException on startRecord " + e.getMessage());
            fuCameraCore.stopRecord();
            callback.onAudioError(e);
        }
        return result;
    }

    private VideoRecorder createRecorder(File file,
                                         FuCameraCore fuCameraCore,
                                         int recordVideoWidth,
                                         int recordVideoHeight,
                                         int recordSourceVideoWidth,
                                         int recordSourceVideoHeight,
                                         int sensorOri,
                                         boolean enableAudio) throws IOException {

        // Setting 51 gives audio source 0 when it is 0 and 1 for any other value.
        int audioSource = 0;
        VideoRecorder result = null;

        if (AppContext.getInstance().getSettings().getInt(51, 0) == 0) {
            audioSource = 0;
        } else {
            audioSource = 1;
        }
        try {
            result = new SoftwareRecorder(file,
                    recordVideoWidth,
                    recordVideoHeight,
                    recordSourceVideoWidth,
                    recordSourceVideoHeight,
                    getPreviewSize(fuCameraCore),
                    30,
                    null,
                    false,
                    enableAudio,
                    false,
                    audioSource,
                    RecordType.Kind.VIDEO);

            // On this path the watermark is set on the recorder itself, with the sensor
            // orientation.
            final String key = AppContext.getInstance().getStorage().getConfig().getString(20080, "default");

            if (!StringUtils.isEmpty(key) && !"empty".equals(key)) {
                result.setWatermark(new WatermarkConfig(key, sensorOri));
                callback.setWatermarkEnabled(true);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } catch (Exception e) {
            Logger.e("RecorderController", "AudioUninitializedException on startRecord " + e.getMessage());
            fuCameraCore.stopRecord();
            callback.onRecordError(e);
        } catch (Throwable e) {
            Logger.e("RecorderController", "Exception occurred on startRecord, use use ffmpeg next time: " + e.getMessage());
            DeviceCompat.recorderCompat.useFfmpeg = true;
            fuCameraCore.stopRecord();
            callback.onRecordError(e);
            if (result != null) {
                Point size = ((SoftwareRecorder) result).getVideoSize();
                StatisticsManager.instance.reportRecorderError(
                        size.x,
                        size.y,
                        "configure",
                        e.getClass().getName(),
                        e.getMessage());
            }
        }
        return result;
    }

    /**
     * @param session     cameraSession
     * @param defaultPath path returned when the recorder gives no output file
     * @return recorded video path
     */
    public String stopRecord(CameraSession session, String defaultPath) {
        // The default is returned when session, core or recorder is missing, when the output file
        // is null, or when stopping throws, because the path is set only after stopRecord returns.
        String path = defaultPath;
        if (session != null && session.getFuCameraCore() != null) {
            if (recorder != null) {
                File endPath = recorder.getOutputFile();
                try {
                    session.getFuCameraCore().stopRecord();
                    Logger.i("RecorderController", "stop record by stopRecord");
                    if (endPath != null) {
                        path = endPath.toString();
                    }
                    Logger.i("RecorderController", "record path is " + path);
                } catch (Exception e) {
                    Logger.e("RecorderController", "stop recorder failed" + e.getMessage());
                }
            }
        }
        return path;
    }

    /**
     * Only the FFmpeg path sets encodeListener; starting a SoftwareRecorder leaves this value
     * unchanged.
     */
    public boolean isRecording() {
        return (encodeListener != null);
    }

    /**
     * Uses cropRatio 0 when the camera has no config; both factories pass the result to their
     * recorder constructors.
     */
    public ColorFormat getPreviewSize(FuCameraCore fuCameraCore) {

        int cropRatio = 0;
        CameraConfig config = fuCameraCore.getCamera().getCameraConfig();
        if (config != null) {
            cropRatio = config.cropRatio;
        }

        return ColorFormat.fromValue(cropRatio);
    }

    class EncodeCompletedListener extends EventListener {
        @Override
        public boolean onEvent(Event event) {
            // The cast assumes events under this name are EncodeCompletedEvent. After forwarding
            // the path it unregisters itself and clears the field, so isRecording turns false.
            EncodeCompletedEvent encodeCompletedEvent = (EncodeCompletedEvent) event;
            callback.onRecordFinished(encodeCompletedEvent.filePath);

            EventBus.getInstance().unregister("FFmpegEncodeCompletedEvent", encodeListener);
            encodeListener = null;
            return true;
        }
    }

    /**
     * onRecordFinished comes only from the FFmpeg encode event; setWatermarkEnabled is only called
     * with true here.
     */
    public interface RecorderCallback {
        void setWatermarkEnabled(boolean enabled);
        void onRecordFinished(String absolutePath);
        void onIOError(Throwable e);
        void onAudioError(Throwable e);
        void onRecordError(Throwable t);
    }
}
