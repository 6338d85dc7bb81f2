// Stand-in for the camera engine's preview view: shows the picture its core makes; the first
// picture shown is the first frame.
package com.lm.fucamera.display;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lm.camerabase.device.CameraDevice;

/**
 * Stand-in for the camera engine's preview view: shows the picture its core makes; the first
 * picture shown is the first frame.
 */
public class CameraSession extends FrameLayout {
    public interface FrameListener {
        void onFirstFrame();
    }

    private final ImageView preview;
    private FuCameraCore core;
    private FrameListener frameListener;
    private boolean firstFrame;

    public CameraSession(Context context) {
        this(context, null);
    }

    public CameraSession(Context context, AttributeSet attrs) {
        super(context, attrs);
        preview = new ImageView(context);
        preview.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Opens the device; the first frame follows on the main thread. */
    public void open(CameraDevice device, FrameListener listener) {
        core = new FuCameraCore(device);
        frameListener = listener;
        firstFrame = false;
        post(new Runnable() {
            @Override
            public void run() {
                showFrame();
            }
        });
    }

    /** Starts the preview again at the view's new size; its first frame follows on the main thread. */
    public void restartPreview() {
        firstFrame = false;
        post(new Runnable() {
            @Override
            public void run() {
                showFrame();
            }
        });
    }

    public void close() {
        if (core != null) {
            core.stopRecord();
        }
        core = null;
        frameListener = null;
        preview.setImageBitmap(null);
    }

    private void showFrame() {
        if (core == null) {
            return;
        }
        core.setSurfaceSize(getWidth(), getHeight());
        Bitmap picture = core.makePicture();
        preview.setImageBitmap(picture);
        if (!firstFrame) {
            firstFrame = true;
            if (frameListener != null) {
                frameListener.onFirstFrame();
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (firstFrame) {
            post(new Runnable() {
                @Override
                public void run() {
                    showFrame();
                }
            });
        }
    }

    public boolean hasFirstFrame() {
        return firstFrame;
    }

    public FuCameraCore getFuCameraCore() {
        return core;
    }

    /** Width to height of the pictures taken. */
    public float getPictureRatio() {
        if (core == null) {
            return 9f / 16f;
        }
        android.graphics.Point size = core.getSurfaceSize();
        return size.x / (float) size.y;
    }
}
