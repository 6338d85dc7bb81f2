package com.teltenia.camerapro.albumimport;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.lemon.faceu.common.util.FileUtil;
import com.lemon.faceu.openglfilter.gpuimage.base.GpuFilterGroup;
import com.lemon.faceu.sdk.media.FrameInfo;
import com.lemon.faceu.sdk.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The photo editor over the picked picture: the picture is decoded when the editor opens, each
 * effect change binds the new filter chain, and a save draws the picture through the chain into a
 * JPEG under the app's picture folder, handed back to the caller as "file_path".
 */
public class PhotoEditFragment extends GalleryFragment {
    /**
     * One worker, so a save always runs after the decoding.
     */
    final ExecutorService worker = Executors.newSingleThreadExecutor();
    PhotoDecoder decoder;
    int strength;
    String key;
    int index;

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        super.initView(root, savedInstanceState);
        decoder = new PhotoDecoder(filePath);
        worker.execute(new Runnable() {
            @Override
            public void run() {
                decoder.init();
            }
        });
    }

    @Override
    void bindFilterGroup(GpuFilterGroup filterGroup, int strength, String key, int index) {
        this.filterGroup = filterGroup;
        this.strength = strength;
        this.key = key;
        this.index = index;
    }

    @Override
    protected void onSaveRequested() {
        final GpuFilterGroup group = filterGroup;
        worker.execute(new Runnable() {
            @Override
            public void run() {
                final String path = save(group);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (path == null) {
                            onSaveFailed();
                            return;
                        }
                        savePath = path;
                        Activity activity = getActivity();
                        if (activity != null) {
                            activity.setResult(Activity.RESULT_OK, new Intent().putExtra("file_path", path));
                        }
                        onSaveSuccess();
                    }
                });
            }
        });
    }

    /**
     * The decoded picture drawn through the chain, written as a JPEG; null when the picture could
     * not be decoded or written.
     */
    String save(GpuFilterGroup group) {
        FrameInfo frame = decoder.getFrame();
        if (frame == null || frame.data == null) {
            return null;
        }
        Bitmap picture = Bitmap.createBitmap(frame.width, frame.height, Bitmap.Config.ARGB_8888);
        picture.copyPixelsFromBuffer(ByteBuffer.wrap(frame.data));
        Bitmap result = group.draw(picture);
        File dir = new File(FileUtil.getPictureDir(false));
        File file = new File(dir, "album_" + System.currentTimeMillis() + ".jpg");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            result.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            Logger.e("PhotoEditFragment", "save failed: %s", e.toString());
            return null;
        }
        return file.getPath();
    }

    @Override
    protected void releaseResource() {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                decoder.release();
            }
        });
        worker.shutdown();
    }
}
