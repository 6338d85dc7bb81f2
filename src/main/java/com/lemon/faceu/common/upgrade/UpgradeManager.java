package com.lemon.faceu.common.upgrade;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lemon.faceu.common.constants.CommonConstants;
import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.common.events.UpdateResultEvent;
import com.lemon.faceu.common.http.HttpScene;
import com.lemon.faceu.common.util.FileProviderUtil;
import com.lemon.faceu.sdk.event.EventBus;
import com.lemon.faceu.sdk.utils.FileUtils;
import com.lemon.faceu.sdk.utils.Logger;
import com.lemon.faceu.sdk.utils.StringUtils;
import com.teltenia.camerapro.analytics.report.EventReporter;
import com.teltenia.camerapro.config.GlobalConfigFetcher;
import com.teltenia.camerapro.loader.ConfigLoader;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The app's upgrade: asks the config server for its upgrade block, announces a newer version on
 * the event bus, downloads the APK with progress, checks its md5 and starts the installer.
 */
public class UpgradeManager {
    static final String TAG = "UpgradeManager";
    static final String KEY_LAST_ERROR = "sys_upgrade_last_error";
    static final String KEY_REMIND_DISABLED = "sys_upgrade_remind_disabled";
    static final String KEY_REMIND_DAY = "sys_upgrade_remind_day";

    public interface DownloadListener {
        /**
         * A fraction from 0 to 1.
         */
        void onProgress(float progress);

        void onDownloadFinished(boolean isSuccess);
    }

    static final AtomicBoolean downloading = new AtomicBoolean(false);
    static final List<DownloadListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Asks for the upgrade block; when it offers a version newer than the installed one, an
     * UpdateResultEvent carries the block to whoever shows the popup.
     */
    public static void checkUpgrade() {
        GlobalConfigFetcher fetcher = new GlobalConfigFetcher();
        fetcher.setCallback(new ConfigLoader.ResultCallback() {
            @Override
            public void onResult(boolean success, JSONObject data) {
                if (!success || data == null) {
                    return;
                }
                UpgradeInfo info = new UpgradeInfo();
                info.parse(data.toString());
                if (isNewer(info.version, AppContext.getInstance().getAppVersion())) {
                    EventBus.getInstance().post(new UpdateResultEvent(data.toString()));
                }
            }
        });
        fetcher.requestGlobalConfig(0x300);
    }

    /**
     * Compares dotted version numbers part by part: "1.10" is newer than "1.9".
     */
    static boolean isNewer(String offered, String installed) {
        if (TextUtils.isEmpty(offered)) {
            return false;
        }
        String[] a = offered.split("\\.");
        String[] b = installed == null ? new String[0] : installed.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? StringUtils.parseInt(a[i]) : 0;
            int y = i < b.length ? StringUtils.parseInt(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    /**
     * The camera screen shows no upgrade reminder when this is switched on.
     */
    public static boolean isRemindDisabled() {
        return AppContext.getInstance().getPreferences().getInt(KEY_REMIND_DISABLED, 0) == 1;
    }

    /**
     * True for the first reminder of a (local) day, which it records; false for later ones.
     */
    public static boolean shouldRemindToday() {
        long now = System.currentTimeMillis();
        long day = (now + java.util.TimeZone.getDefault().getOffset(now)) / 86400000L;
        if (AppContext.getInstance().getPreferences().getLong(KEY_REMIND_DAY, -1L) == day) {
            return false;
        }
        AppContext.getInstance().getPreferences().setLong(KEY_REMIND_DAY, day);
        AppContext.getInstance().getPreferences().flush();
        return true;
    }

    public static boolean isForceUpdate(UpgradeInfo info) {
        return info.forceUpdate;
    }

    public static AtomicBoolean isDownloading() {
        return downloading;
    }

    public static void addListener(DownloadListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Forgets the error of an earlier attempt before a new download.
     */
    public static void resetState() {
        AppContext.getInstance().getPreferences().setInt(KEY_LAST_ERROR, 0);
    }

    public static void recordError(int error) {
        AppContext.getInstance().getPreferences().setInt(KEY_LAST_ERROR, error);
    }

    public static void reportStep(int step) {
        EventReporter.report("upgrade_step", Collections.singletonMap("step", step));
    }

    /**
     * Where the APK of the offered version is kept; empty when the block names no version.
     */
    public static String getApkPath(String upgradeArg) {
        UpgradeInfo info = new UpgradeInfo();
        info.parse(upgradeArg);
        if (TextUtils.isEmpty(info.version)) {
            return "";
        }
        return CommonConstants.UPGRADE_APK_DIR + "/camerapro_" + info.version + ".apk";
    }

    /**
     * Downloads the APK on a worker thread; the listeners get the progress and the result (false
     * also for a file whose md5 is not the offered one) and are then dropped.
     */
    public static void startDownload(final UpgradeInfo info, final String path, final String upgradeArg) {
        if (!downloading.compareAndSet(false, true)) {
            return;
        }
        Logger.i(TAG, "download %s to %s", upgradeArg, path);
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success = download(info, path);
                if (!success) {
                    recordError(2);
                }
                List<DownloadListener> finished = new ArrayList<>(listeners);
                listeners.removeAll(finished);
                downloading.set(false);
                for (DownloadListener listener : finished) {
                    listener.onDownloadFinished(success);
                }
            }
        }, "upgrade-download").start();
    }

    static boolean download(UpgradeInfo info, String path) {
        String url = info.downloadUrl.startsWith("/") ? HttpScene.getServerUrl() + info.downloadUrl : info.downloadUrl;
        File target = new File(path);
        File part = new File(path + ".part");
        target.getParentFile().mkdirs();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return false;
                }
                long total = connection.getContentLength();
                long done = 0;
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                        done += read;
                        if (total > 0) {
                            for (DownloadListener listener : listeners) {
                                listener.onProgress((float) done / total);
                            }
                        }
                    }
                }
            } finally {
                connection.disconnect();
            }
            if (!TextUtils.isEmpty(info.md5) && !info.md5.equalsIgnoreCase(md5Of(part))) {
                Logger.e(TAG, "md5 of the download differs from %s", info.md5);
                part.delete();
                return false;
            }
            return part.renameTo(target);
        } catch (Exception e) {
            Logger.e(TAG, "download failed: %s", e.toString());
            part.delete();
            return false;
        }
    }

    /**
     * Starts the installer for the APK when its md5 is the expected one; a file that does not
     * match is deleted and nothing is installed.
     */
    public static void installApk(Context context, String path, String md5) {
        File apk = new File(path);
        if (!apk.isFile() || (!TextUtils.isEmpty(md5) && !md5.equalsIgnoreCase(md5Of(apk)))) {
            Logger.e(TAG, "apk %s missing or not matching md5 %s", path, md5);
            FileUtils.delete(path);
            recordError(3);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileProviderUtil.getUriForFile(apk), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        (context == null ? AppContext.getInstance().getContext() : context).startActivity(intent);
    }

    static String md5Of(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
