package com.teltenia.camerapro.filter;

import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.common.effect.FilterEffect;
import com.lemon.faceu.plugin.camera.misc.FilterMaterial;
import com.lemon.faceu.sdk.utils.Logger;

import org.json.JSONException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Opens an effect bundled in the app's assets (fileName) into the effect's folder and reads its
 * material for the given renderer slot; the listener hears it (null when the bundle is unusable)
 * on a worker thread.
 */
public class LocalFilterLoader {
    public interface LocalFilterListener {
        void onLocalFilterLoaded(long groupId, long filterId, FilterMaterial effectMaterial);
    }

    public void load(final FilterEffect effect, final int slot, final long groupId, final LocalFilterListener listener) {
        FilterDownloader.WORKER.execute(new Runnable() {
            @Override
            public void run() {
                FilterMaterial material = null;
                File dir = FilterDownloader.getEffectDir(effect.id, effect.type);
                try (InputStream in = AppContext.getInstance().getContext().getAssets().open(effect.getFileName())) {
                    FilterDownloader.unzip(in, dir);
                    material = FilterDownloadTask.readMaterial(effect, dir, slot, groupId);
                } catch (IOException | JSONException e) {
                    Logger.e("LocalFilterLoader", "%s: %s", effect.getFileName(), e.toString());
                }
                listener.onLocalFilterLoaded(groupId, effect.id, material);
            }
        });
    }
}
