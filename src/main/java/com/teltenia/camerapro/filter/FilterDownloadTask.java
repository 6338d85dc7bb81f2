package com.teltenia.camerapro.filter;

import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.common.effect.FilterEffect;
import com.lemon.faceu.common.effect.FilterGroup;
import com.lemon.faceu.plugin.camera.misc.BeautyMaterial;
import com.lemon.faceu.plugin.camera.misc.FilterMaterial;
import com.lemon.faceu.sdk.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Opens a downloaded (status 3) effect package: reads its `params` JSON into a FilterMaterial and
 * hands it to the listener on the main thread. An effect that is not ready is not reported.
 */
public class FilterDownloadTask {
    public interface DownloadListener2 {
        void onMaterialLoaded(long groupId, long filterId, FilterMaterial material);
    }

    private final FilterEffect effect;
    private final long groupId;
    private final long filterId;
    private final DownloadListener2 listener;

    public FilterDownloadTask(FilterGroup group, long filterId, DownloadListener2 listener) {
        this(null, group, filterId, listener);
    }

    public FilterDownloadTask(FilterEffect effect, FilterGroup group, long filterId, DownloadListener2 listener) {
        this(effect, group == null ? 0L : group.groupId, filterId, listener);
    }

    public FilterDownloadTask(FilterEffect effect, long groupId, long filterId, DownloadListener2 listener) {
        this.effect = effect;
        this.groupId = groupId;
        this.filterId = filterId;
        this.listener = listener;
    }

    public void start() {
        FilterDownloader.WORKER.execute(new Runnable() {
            @Override
            public void run() {
                FilterEffect record = AppContext.getInstance().getEffectStorage().getEffect(filterId);
                if (record == null) {
                    record = effect;
                }
                if (record == null || record.getStatus() != 3) {
                    return;
                }
                File dir = FilterDownloader.getEffectDir(record.id, record.type);
                final FilterMaterial material;
                try {
                    material = readMaterial(record, dir, record.type < 19 ? record.type : 0, groupId);
                } catch (IOException | JSONException e) {
                    Logger.e("FilterDownloadTask", "%d: %s", filterId, e.toString());
                    return;
                }
                FilterDownloader.MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onMaterialLoaded(groupId, filterId, material);
                    }
                });
            }
        });
    }

    static FilterMaterial readMaterial(FilterEffect effect, File dir, int slot, long groupId) throws IOException, JSONException {
        String text = new String(Files.readAllBytes(new File(dir, "params").toPath()), StandardCharsets.UTF_8);
        JSONObject params = new JSONObject(text);
        // a beauty (group 1) package is a skin effect: the renderer makes its beauty filter from it
        FilterMaterial material = groupId == 1 ? new BeautyMaterial() : new FilterMaterial();
        material.materialId = effect.id;
        material.effectId = (int) effect.id;
        material.groupId = groupId;
        material.type = effect.type;
        material.slot = slot;
        material.level = params.optInt("level", effect.defaultValue);
        material.resourcePath = dir.getPath();
        material.params = text;
        material.detailId = params.optInt("detail_type", effect.type);
        material.kind = groupId == 3 ? 3 : groupId == 1 ? 1 : 2;
        return material;
    }
}
