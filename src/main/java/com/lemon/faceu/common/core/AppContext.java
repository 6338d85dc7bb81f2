package com.lemon.faceu.common.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.lemon.base.util.AppLifecycle;
import com.lemon.faceu.common.cache.CacheManager;
import com.lemon.faceu.common.http.SceneManager;
import com.lemon.faceu.common.notify.MessageNotifier;
import com.lemon.faceu.common.storage.ConfigStorage;
import com.lemon.faceu.common.storage.DatabaseHelper;
import com.lemon.faceu.common.storage.EffectStorage;
import com.lemon.faceu.common.storage.Storage;
import com.lemon.faceu.common.compatibility.CompatibilityUtil;
import com.teltenia.camerapro.data.FuApplication;

import java.util.Locale;
import java.util.UUID;

/**
 * The app's shared state. Each group of accessor names that hands out a settings or config store
 * hands out the one ConfigStorage, and getServices/getCore are this same object.
 */
public class AppContext {
    static final AppContext instance = new AppContext();

    ConfigStorage config;
    Context configContext;
    final FragmentStore fragmentStore = new FragmentStore();
    final MessageNotifier messageNotifier = new MessageNotifier();
    final Storage storage = new Storage();
    final LogoutHandler logoutHandler = new LogoutHandler();
    final Account account = new Account();
    final SceneManager sceneManager = new SceneManager();
    int accountState = 0;
    int kickoffReason = 0;

    public static AppContext getInstance() {
        return instance;
    }

    public static AppContext getServices() {
        return instance;
    }

    public static AppContext getCore() {
        return instance;
    }

    public Context getContext() {
        return FuApplication.getContext();
    }

    /**
     * The store follows the running application, which a restart of the app replaces.
     */
    public synchronized ConfigStorage getPreferences() {
        Context context = getContext();
        if (config == null || configContext != context) {
            config = new ConfigStorage(context);
            configContext = context;
        }
        return config;
    }

    public ConfigStorage getSysConfig() {
        return getPreferences();
    }

    public ConfigStorage getSysPrefs() {
        return getPreferences();
    }

    public ConfigStorage getGlobalConfig() {
        return getPreferences();
    }

    public ConfigStorage getSettings() {
        return getPreferences();
    }

    public ConfigStorage getConfigStorage() {
        return getPreferences();
    }

    public ConfigStorage getConfig() {
        return getPreferences();
    }

    public ConfigStorage getGlobalSettings() {
        return getPreferences();
    }

    public ConfigStorage getSystemPreferences() {
        return getPreferences();
    }

    public ConfigStorage getServerConfig() {
        return getPreferences();
    }

    public ConfigStorage getDeviceConfig() {
        return getPreferences();
    }

    /** This is the first install of the app, not an update over an older one. */
    public boolean isNewInstall() {
        try {
            android.content.pm.PackageInfo info = getContext().getPackageManager()
                    .getPackageInfo(getContext().getPackageName(), 0);
            return info.firstInstallTime == info.lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static final String KEY_UPGRADE_CHECK_TIME = "sys_upgrade_check_time";

    /** True at most once an hour: the main screen then asks whether a newer version is out. */
    public boolean shouldCheckUpgrade() {
        long now = System.currentTimeMillis();
        if (now - getPreferences().getLong(KEY_UPGRADE_CHECK_TIME, 0L) < 3600 * 1000L) {
            return false;
        }
        getPreferences().setLong(KEY_UPGRADE_CHECK_TIME, now);
        return true;
    }

    public ConfigStorage getLevels() {
        return getPreferences();
    }

    /**
     * The user's records: its settings (the one store) and its cache records.
     */
    public Storage getUserStorage() {
        return storage;
    }

    public CacheManager getCacheManager() {
        return CacheManager.instance;
    }

    /**
     * The activity started last, or null when none is.
     */
    public Activity getTopActivity() {
        return AppLifecycle.Companion.getInstance().getTopActivityRef().get();
    }

    /**
     * The installed version name, empty when the package does not tell it.
     */
    public String getAppVersion() {
        Context context = getContext();
        try {
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return version == null ? "" : version;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public Account getAccount() {
        return account;
    }

    public Account getUserContext() {
        return account;
    }

    public SceneManager getSceneManager() {
        return sceneManager;
    }

    /**
     * When this user started the app for the first time.
     */
    public long getRegisterTime() {
        return getPreferences().getLong(KEY_REGISTER_TIME, 0L);
    }

    /**
     * The new-user survey starts with the user.
     */
    public long getSurveyTime() {
        return getRegisterTime();
    }

    public boolean isSurveyDone() {
        return getPreferences().getInt(KEY_SURVEY_DONE, 0) == 1;
    }

    public boolean isDeveloperModeOn() {
        return getPreferences().getInt(KEY_DEVELOPER_MODE, 0) == 1;
    }

    public void setDeveloperMode(boolean on) {
        getPreferences().setInt(KEY_DEVELOPER_MODE, on ? 1 : 0);
    }

    static final String KEY_DEVELOPER_MODE = "sys_developer_mode";
    public static final String KEY_REGISTER_TIME = "sys_register_time";
    static final String KEY_SURVEY_DONE = "sys_h5_survey_done";

    public AppContext getAccStg() {
        return this;
    }

    public Storage getStorage() {
        return storage;
    }

    public Storage.ResourceStore getResourceStore() {
        return storage.resources;
    }

    public Storage.StickerStore getStickerStore() {
        return storage.stickers;
    }

    public FragmentStore getFragmentStore() {
        return fragmentStore;
    }

    public MessageNotifier getMessageNotifier() {
        return messageNotifier;
    }

    public LogoutHandler getLogoutHandler() {
        return logoutHandler;
    }

    /**
     * 0 while no account is signed in.
     */
    public int getAccountState() {
        return accountState;
    }

    public boolean isLoggedIn() {
        return accountState != 0;
    }

    public boolean hasAccount() {
        return isLoggedIn();
    }

    public void setKickoffReason(int kickoffReason) {
        this.kickoffReason = kickoffReason;
    }

    public boolean isForeground() {
        return AppLifecycle.Companion.getInstance().isForeground();
    }

    final EffectStorage effectStorage = new EffectStorage();
    DatabaseHelper databaseHelper;
    Context databaseContext;

    /**
     * The database follows the running application, like the config store.
     */
    public synchronized DatabaseHelper getDatabaseHelper() {
        Context context = getContext();
        if (databaseHelper == null || databaseContext != context) {
            databaseHelper = new DatabaseHelper(context);
            databaseContext = context;
        }
        return databaseHelper;
    }

    /**
     * Every effect-record accessor name hands out the one EffectStorage, which is also the
     * notifier of status changes.
     */
    public EffectStorage getEffectStorage() {
        return effectStorage;
    }

    public EffectStorage getFilterStorage() {
        return effectStorage;
    }

    public EffectStorage getStyleStorage() {
        return effectStorage;
    }

    public EffectStorage getBeautyFilterStorage() {
        return effectStorage;
    }

    public EffectStorage getFilterEffectStorage() {
        return effectStorage;
    }

    public EffectStorage getEffectStore() {
        return effectStorage;
    }

    public EffectStorage getFilterManager() {
        return effectStorage;
    }

    public EffectStorage getEffectManager() {
        return effectStorage;
    }

    public EffectStorage getResourceStatusNotifier() {
        return effectStorage;
    }

    public EffectStorage getEffectStatusNotifier() {
        return effectStorage;
    }

    public EffectStorage getMakeupRepository() {
        return effectStorage;
    }

    public EffectStorage getFilterRepository() {
        return effectStorage;
    }

    public EffectStorage getEffectCenter() {
        return effectStorage;
    }

    public EffectStorage getStyleCenter() {
        return effectStorage;
    }

    /**
     * High-quality capture is on unless the setting switched it off.
     */
    public boolean isHighQuality() {
        return getPreferences().getInt("sys.hqtakepicture.close", 0) != 1;
    }

    public Storage getUserData() {
        return storage;
    }

    /**
     * Effect-panel flags, read from the one config store.
     */
    public boolean getCameraFlag() {
        return getPreferences().getInt("camera_flag", 0) == 1;
    }

    public boolean isFeatureEnabled() {
        return getPreferences().getInt("feature_enabled", 0) == 1;
    }

    public boolean isFaceModeEnabled() {
        return getPreferences().getInt("face_mode_enabled", 0) == 1;
    }

    /**
     * True from the second start of the app on (the start count StartCountState records).
     */
    public boolean isInitialized() {
        return getPreferences().getInt("key_start_count", 1) > 2;
    }

    /**
     * Once after a settings reset the beauty panel starts with nothing selected.
     */
    public boolean needResetSelection() {
        boolean reset = getPreferences().getInt("need_reset_selection", 0) == 1;
        if (reset) {
            getPreferences().setInt("need_reset_selection", 0);
        }
        return reset;
    }

    // Web pages and the survey: the client's identity as the page's getInfo call reports it.
    static final String KEY_INSTALL_ID = "sys_install_id";
    /** The platform code of this client: 1 is Android. */
    static final int PLATFORM_ANDROID = 1;
    final String sessionId = UUID.randomUUID().toString();

    /**
     * Marks the new-user survey as taken (its entrance was opened), so isSurveyDone is true.
     */
    public void setFlag(boolean surveyDone) {
        getPreferences().setInt(KEY_SURVEY_DONE, surveyDone ? 1 : 0);
        getPreferences().flush();
    }

    public String getLocation() {
        return Locale.getDefault().getCountry();
    }

    public int getPlatform() {
        return PLATFORM_ANDROID;
    }

    public String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * New for each run of the app.
     */
    public String getSessionId() {
        return sessionId;
    }

    public String getDeviceId() {
        return CompatibilityUtil.getDeviceUuid();
    }

    /**
     * Made at the first call after an install and kept in the config store.
     */
    public synchronized String getInstallId() {
        String id = getPreferences().getString(KEY_INSTALL_ID, "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            getPreferences().setString(KEY_INSTALL_ID, id);
            getPreferences().flush();
        }
        return id;
    }
}
