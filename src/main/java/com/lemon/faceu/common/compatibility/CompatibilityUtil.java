package com.lemon.faceu.common.compatibility;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.common.net.NetworkUtils;

import java.util.Locale;
import java.util.UUID;

public class CompatibilityUtil {

    /**
     * "wifi", "mobile", or empty without a connection.
     */
    public static String getNetworkType() {
        switch (NetworkUtils.getNetworkType(AppContext.getInstance().getContext())) {
            case NetworkUtils.NETWORK_WIFI:
                return "wifi";
            case NetworkUtils.NETWORK_MOBILE:
                return "mobile";
            default:
                return "";
        }
    }

    /**
     * The device's language, e.g. "en" or "zh-CN" when a country is set.
     */
    public static String getLanguage() {
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        return country.isEmpty() ? locale.getLanguage() : locale.getLanguage() + "-" + country;
    }

    static final String KEY_DEVICE_UUID = "sys_device_uuid";
    static final String KEY_GPU_RENDERER = "sys_gpu_renderer";

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * The app's own id of this device: made once and kept in the config store.
     */
    public static synchronized String getDeviceUuid() {
        String uuid = AppContext.getInstance().getPreferences().getString(KEY_DEVICE_UUID, "");
        if (uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString();
            AppContext.getInstance().getPreferences().setString(KEY_DEVICE_UUID, uuid);
            AppContext.getInstance().getPreferences().flush();
        }
        return uuid;
    }

    /**
     * The system's id of this device for this app (ANDROID_ID), empty when it has none.
     */
    public static String getOpenUdid(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getRom() {
        return Build.DISPLAY;
    }

    public static String getRomVersion() {
        return Build.VERSION.INCREMENTAL;
    }

    /**
     * The installed versionCode, 0 when the package does not tell it.
     */
    public static int getUpdateVersionCode() {
        Context context = AppContext.getInstance().getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * The GPU as last recorded in the config store (empty until a renderer has recorded it).
     */
    public static GpuInfo getGpuInfo(Context context) {
        GpuInfo info = new GpuInfo();
        info.renderer = AppContext.getInstance().getPreferences().getString(KEY_GPU_RENDERER, "");
        return info;
    }

    public static class GpuInfo {
        public String renderer = "";
    }
}
