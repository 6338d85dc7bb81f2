package com.teltenia.camerapro.filter;

import android.os.Handler;
import android.os.Looper;

import com.lemon.faceu.common.constants.CommonConstants;
import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.common.effect.FilterEffect;
import com.lemon.faceu.common.storage.EffectStorage;
import com.lemon.faceu.sdk.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads an effect package (prefix + fileName), unpacks it into the effect's folder and moves
 * the record's status: 1 while downloading, 3 when its `params` is in place, 2 on failure. The
 * listener hears the result on the main thread.
 */
public class FilterDownloader {
    static final ExecutorService WORKER = Executors.newFixedThreadPool(2);
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface DownloadListener2 {
        void onSuccess();

        void onFailure();
    }

    private final DownloadListener2 listener;

    public FilterDownloader(DownloadListener2 listener) {
        this.listener = listener;
    }

    /**
     * The folder of an effect's package: styles (type 15) apart from the other effects.
     */
    public static File getEffectDir(long id, int type) {
        return new File(type == 15 ? CommonConstants.STYLE_DIR : CommonConstants.FILTER_DIR, String.valueOf(id));
    }

    public void download(final String prefix, final FilterEffect effect, final int type) {
        final EffectStorage store = AppContext.getInstance().getEffectStorage();
        store.setStatus(effect.id, 1);
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                boolean ok;
                try {
                    File dir = getEffectDir(effect.id, type);
                    HttpURLConnection connection = (HttpURLConnection) new URL(prefix + effect.getFileName()).openConnection();
                    try {
                        connection.setConnectTimeout(15000);
                        connection.setReadTimeout(15000);
                        if (connection.getResponseCode() / 100 != 2) {
                            throw new IOException("HTTP " + connection.getResponseCode());
                        }
                        try (InputStream in = connection.getInputStream()) {
                            unzip(in, dir);
                        }
                    } finally {
                        connection.disconnect();
                    }
                    ok = new File(dir, "params").isFile();
                } catch (IOException e) {
                    Logger.e("FilterDownloader", "%d failed: %s", effect.id, e.toString());
                    ok = false;
                }
                store.setStatus(effect.id, ok ? 3 : 2);
                final boolean success = ok;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) {
                            return;
                        }
                        if (success) {
                            listener.onSuccess();
                        } else {
                            listener.onFailure();
                        }
                    }
                });
            }
        });
    }

    /**
     * Unpacks a zip into dir; entries that would land outside dir are refused.
     */
    static void unzip(InputStream in, File dir) throws IOException {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        String root = dir.getCanonicalPath() + File.separator;
        try (ZipInputStream zip = new ZipInputStream(in)) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zip.getNextEntry()) != null) {
                File target = new File(dir, entry.getName());
                if (!target.getCanonicalPath().startsWith(root)) {
                    throw new IOException("bad entry " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    int read;
                    while ((read = zip.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                    }
                }
            }
        }
    }
}
