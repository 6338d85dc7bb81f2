/*
 * Builds the app's settings screen from a preference XML, attaches each entry to one of two shared
 * listeners, and passes user actions to a presenter that holds the actual logic. Click entries are
 * dispatched by comparing the clicked preference's key with string keys loaded from resources.
 * Switch entries are dispatched by comparing the switch view's tag with those same keys. Most
 * initial switch states are read straight from AppContext storage. The developer-mode entry is
 * removed at start and then added or removed on every resume, following the app-wide developer
 * flag.
 */
package com.teltenia.camerapro.basisplatform.appsetting;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.common.reddot.RedDotManager;
import com.teltenia.camerapro.basisplatform.R2;
import com.teltenia.camerapro.basisplatform.log.LogSharerActivity;
import com.teltenia.camerapro.uimodule.statusbar.StatusBar;
import com.teltenia.camerapro.uimodule.preference.SwitchPreference;
import com.teltenia.camerapro.uimodule.preference.TextPreference;
import com.teltenia.camerapro.uimodule.preference.TipPreference;
import com.teltenia.camerapro.uimodule.view.MaterialTilteBar;

public class AppSettingsActivity extends PreferenceActivity implements SettingContract.SettingView {

    private TextPreference sendLogPref;
    private SwitchPreference autoSavePref;
    private TipPreference servicePref;
    private TextPreference feedbackPref;
    private TextPreference developerModePref;
    private TextPreference aboutPref;
    private TextPreference openSourcePref;
    private TextPreference clearCachePref;
    private SwitchPreference watermarkPref;
    private SwitchPreference acneSpotPref;
    private TextPreference photoAlbumPref;
    private TextPreference marketScorePref;
    /**
     * Assigned only in bindPresenter; the SettingPresenterImpl created in onCreate is not stored
     * here, so every presenter call in this class depends on that callback having run.
     */
    private SettingContract.SettingPresenter presenter;
    /**
     * Records whether developerModePref is currently on the screen, so updateDeveloperMode adds or
     * removes it only when the flag changes, never twice.
     */
    private boolean developerModeAdded = false;
    /**
     * Number of About clicks so far; it is never reset while this activity instance lives.
     */
    private int aboutClickCount = 0;
    private SwitchPreference userPlanPref;
    /**
     * Preference keys filled from string resources by loadPreferenceKeys; they must match the keys
     * used in app_setting_preference, and they are null until that method runs.
     */
    private String addUserPlanKey;
    private String blackNumberKey;
    private String notifySetKey;
    private String cameraSetKey;
    private String clearCacheKey;
    private String aboutKey;
    private String openSourceKey;
    private String feedbackKey;
    private String developerModeKey;
    private String sendLogKey;
    private String shutterSoundKey;
    private String autoSaveMediaKey;
    private String notShareKey;
    private String watermarkKey;
    private String acneSpotKey;
    private String mediaSaveKey;
    private String photoAlbumKey;
    private String serviceKey;
    private String marketScoreKey;

    /**
     * Starts the command screen through an implicit action with NEW_TASK set, and returns true so
     * the click counts as handled; handleAboutClick builds the same intent.
     */
    private Preference.OnPreferenceClickListener devToolsClickListener = new Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("com.gorgeous.lite.activity.command");
            AppSettingsActivity.this.startActivity(intent);

            return true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is added, so this has to stay
        // ahead of super.onCreate and setContentView; the title comes from the MaterialTilteBar in
        // setting_layout instead.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // findPreference only finds entries after this inflation, so it must come before any
        // lookup below.
        addPreferencesFromResource(R2.xml.app_setting_preference);
        setContentView(R2.layout.setting_layout);
        StatusBar.setColor(this, R2.color.status_bar_color);
        StatusBar.setLightStatusBar(this, true);
        ((MaterialTilteBar) findViewById(R2.id.title_bar)).setOnBarClickListener(new MaterialTilteBar.OnBarClickListener() {
            @Override
            public void onLeftClick(View view) {
                onBackPressed();
            }

            @Override
            public void onRightClick(View view) {

            }
        });
        // The instance is not kept here; the presenter field is set through bindPresenter, and
        // getCacheSize is read from it a few lines below.
        new SettingPresenterImpl(this);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Every findPreference call below uses these keys, so they must be loaded first.
        loadPreferenceKeys();

        clearCachePref = (TextPreference) findPreference(clearCacheKey);
        clearCachePref.setOnPreferenceClickListener(preferenceClickListener);
        // Summary is the presenter's cache size with an M suffix, e.g. a size of 12 shows as
        // "12M".
        clearCachePref.setSummary(presenter.getCacheSize() + "M");

        feedbackPref = (TextPreference) findPreference(feedbackKey);
        developerModePref = (TextPreference) findPreference(developerModeKey);
        developerModePref.setOnPreferenceClickListener(devToolsClickListener);
        // The entry starts hidden; the field keeps the reference so updateDeveloperMode can add it
        // back from onResume when developer mode is on.
        getPreferenceScreen().removePreference(developerModePref);

        sendLogPref = (TextPreference) findPreference(sendLogKey);
        aboutPref = (TextPreference) findPreference(aboutKey);
        aboutPref.setOnPreferenceClickListener(preferenceClickListener);
        aboutPref.showLoading();
        aboutPref.setInfo(AppContext.getInstance().getAppVersion());
        openSourcePref = (TextPreference) findPreference(openSourceKey);
        openSourcePref.setOnPreferenceClickListener(preferenceClickListener);
        servicePref = (TipPreference) findPreference(serviceKey);
        servicePref.setOnPreferenceClickListener(preferenceClickListener);
        autoSavePref = (SwitchPreference) findPreference(autoSaveMediaKey);
        autoSavePref.setListenerWithTag(switchChangeListener, autoSaveMediaKey);
        // Auto-save is on only when config value 20098 equals 1; a missing value defaults to 0, so
        // the switch starts off.
        boolean selected = AppContext.getInstance().getAccount().getConfigStorage().getInt(20098, 0) == 1;
        autoSavePref.setChecked(selected);
        // Watermark and acne-spot flags are stored as strings in system preferences; a missing
        // value defaults to "true", so the switch starts checked, and any stored string other than
        // "true" reads as off.
        boolean isWatermarkClick = "true".equals(AppContext.getInstance().getSystemPreferences().getString("sys_setting_watermark_click", "true"));
        watermarkPref = (SwitchPreference) findPreference(watermarkKey);
        watermarkPref.setChecked(isWatermarkClick);
        watermarkPref.setListenerWithTag(switchChangeListener, watermarkKey);
        boolean acneSpot = "true".equals(AppContext.getInstance().getSystemPreferences().getString("sys_setting_acne_spot", "true"));
        acneSpotPref = (SwitchPreference) findPreference(acneSpotKey);
        acneSpotPref.setChecked(acneSpot);
        acneSpotPref.setListenerWithTag(switchChangeListener, acneSpotKey);
        photoAlbumPref = (TextPreference) findPreference(mediaSaveKey);
        photoAlbumPref.setOnPreferenceClickListener(preferenceClickListener);
        photoAlbumPref = (TextPreference) findPreference(photoAlbumKey);
        photoAlbumPref.setOnPreferenceClickListener(preferenceClickListener);

        marketScorePref = (TextPreference) findPreference(marketScoreKey);
        marketScorePref.setOnPreferenceClickListener(preferenceClickListener);

        feedbackPref.setOnPreferenceClickListener(preferenceClickListener);
        sendLogPref.setOnPreferenceClickListener(preferenceClickListener);
        // These three entries are looked up only to attach the shared click listener; no reference
        // to them is kept.
        findPreference(notifySetKey).setOnPreferenceClickListener(preferenceClickListener);
        findPreference(cameraSetKey).setOnPreferenceClickListener(preferenceClickListener);
        findPreference(blackNumberKey).setOnPreferenceClickListener(preferenceClickListener);
        ((SwitchPreference) findPreference(shutterSoundKey)).setListenerWithTag(switchChangeListener, shutterSoundKey);
        // 20114 is stored inverted (0 means not shared), as setQuickCapture writes it.
        SwitchPreference notSharePref = (SwitchPreference) findPreference(notShareKey);
        // A missing value defaults to 1, which reads as "shared", so the switch starts unchecked.
        notSharePref.setChecked(AppContext.getInstance().getUserStorage().getSettings().getInt(20114, 1) == 0);
        notSharePref.setListenerWithTag(switchChangeListener, notShareKey);

        initUserPlanSwitch();
    }

    /**
     * Restores the user-plan switch from config value 20154 (checked only when it is 1) and
     * attaches the shared switch listener, then takes the entry off the screen whenever a screen
     * exists.
     */
    private void initUserPlanSwitch() {
        if (AppContext.getInstance().getSystemPreferences().getInt("sys_chat_setting_user_experience_point", 1) == 1) {
        }

        userPlanPref = (SwitchPreference) findPreference(addUserPlanKey);
        boolean allowUserPlanAdded = AppContext.getInstance().getAccount().getConfigStorage().getInt(20154, 0) == 1;
        userPlanPref.setChecked(allowUserPlanAdded);
        boolean canUserPlanShow = AppContext.getInstance().getAccount().getConfigStorage().getInt(20155, 1) == 1;
        userPlanPref.setListenerWithTag(switchChangeListener, addUserPlanKey);
        if (getPreferenceScreen() != null) {
            getPreferenceScreen().removePreference(userPlanPref);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so a change to the developer flag made elsewhere
        // shows up here without recreating the activity.
        updateDeveloperMode();
    }

    /**
     * If the entry is shown and the flag is off, it is removed; if the entry is hidden and the
     * flag is on, it is added; the two remaining cases change nothing.
     */
    private void updateDeveloperMode() {
        boolean developerModeOn = AppContext.getInstance().isDeveloperModeOn();
        PreferenceScreen screen = getPreferenceScreen();
        if (developerModeAdded) {
            if (!developerModeOn) {
                screen.removePreference(developerModePref);
                developerModeAdded = false;
            }
        } else {
            if (developerModeOn) {
                developerModeAdded = true;
                screen.addPreference(developerModePref);
            }
        }
    }

    private void loadPreferenceKeys() {
        addUserPlanKey = getString(R2.string.basis_platform_str_add_user_plan_key);
        blackNumberKey = getString(R2.string.basis_platform_black_number_key);
        notifySetKey = getString(R2.string.basis_platform_notify_set_key);
        cameraSetKey = getString(R2.string.basis_platform_camera_set_key);
        clearCacheKey = getString(R2.string.basis_platform_clear_cache_key);
        aboutKey = getString(R2.string.basis_platform_about_key);
        openSourceKey = getString(R2.string.basis_platform_open_source_key);
        feedbackKey = getString(R2.string.basis_platform_feedback_key);
        developerModeKey = getString(R2.string.basis_platform_developer_mode_key);
        sendLogKey = getString(R2.string.basis_platform_send_log_key);
        shutterSoundKey = getString(R2.string.basis_platform_camera_shutter_sound_key);
        autoSaveMediaKey = getString(R2.string.basis_platform_auto_save_media_key);
        notShareKey = getString(R2.string.chat_end_not_share);
        watermarkKey = getString(R2.string.basis_platform_water_mark_key);
        acneSpotKey = getString(R2.string.basis_platform_acne_spot_key);
        mediaSaveKey = getString(R2.string.basis_platform_media_save_key);
        photoAlbumKey = getString(R2.string.basis_platform_photo_album_key);
        serviceKey = getString(R2.string.basis_platform_service_key);
        marketScoreKey = getString(R2.string.basis_platform_market_score_key);
    }

    /**
     * Shared click handler dispatched by preference key. Returning true consumes the click;
     * returning false lets the preference framework go on with its default click handling.
     */
    private Preference.OnPreferenceClickListener preferenceClickListener = new Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            if (TextUtils.equals(preference.getKey(), blackNumberKey)) {
                presenter.openBlacklist(AppSettingsActivity.this);

            } else if (TextUtils.equals(preference.getKey(), notifySetKey)) {
                presenter.openNotificationSettings(AppSettingsActivity.this);

            } else if (TextUtils.equals(preference.getKey(), cameraSetKey)) {
                presenter.openHelpCenter(AppSettingsActivity.this);
                // Clears the red dot stored under KEY_CAMERA_SETTING once this entry is opened.
                RedDotManager.getInstance().setRedDot("KEY_CAMERA_SETTING", false);
            } else if (TextUtils.equals(preference.getKey(), clearCacheKey)) {
                // The presenter runs the clearing; showCacheClearing and setCacheClearing are this
                // view's callbacks for its progress.
                presenter.clearCache();

            } else if (TextUtils.equals(preference.getKey(), feedbackKey)) {
                presenter.openFeedback(AppSettingsActivity.this);

            } else if (TextUtils.equals(preference.getKey(), sendLogKey)) {
                LogSharerActivity.launch(AppSettingsActivity.this);
            } else if (TextUtils.equals(preference.getKey(), aboutKey)) {
                handleAboutClick();
            } else if (TextUtils.equals(preference.getKey(), notShareKey)) {
                // Not-share is a switch handled by switchChangeListener, so a click on its row is
                // left unconsumed here.
                return false;
            } else {
                // These entries run their action but leave the click unconsumed
                if (TextUtils.equals(preference.getKey(), mediaSaveKey)) {
                    presenter.openGalleryPathSettings(AppSettingsActivity.this);
                } else if (TextUtils.equals(preference.getKey(), photoAlbumKey)) {
                    presenter.openGallery(AppSettingsActivity.this);
                } else if (TextUtils.equals(preference.getKey(), openSourceKey)) {
                    presenter.openOpenSourceLicenses(AppSettingsActivity.this);
                } else if (TextUtils.equals(preference.getKey(), serviceKey)) {
                    presenter.openServiceAgreement(AppSettingsActivity.this);
                } else if (TextUtils.equals(preference.getKey(), marketScoreKey)) {
                    presenter.rateApp(AppSettingsActivity.this);
                }
                return false;
            }
            return true;
        }
    };

    /**
     * The first five clicks only raise the counter from 0 to 5; from the sixth click on, since 5
     * is above 4, every click starts the command screen.
     */
    private void handleAboutClick() {
        if (aboutClickCount <= 4) {
            ++aboutClickCount;
        } else {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("com.gorgeous.lite.activity.command");
            startActivity(intent);
        }
    }

    /**
     * Stores the presenter and starts it at once; the presenter calls made later in onCreate and
     * in the listeners rely on this.
     */
    @Override
    public void bindPresenter(SettingContract.SettingPresenter presenter) {
        this.presenter = presenter;
        this.presenter.start();
    }

    /**
     * Blanks the cache summary; unlike setCacheClearing, it does nothing if clearCachePref has not
     * been found yet.
     */
    @Override
    public void showCacheClearing() {
        if (clearCachePref != null) {
            clearCachePref.setSummary("");
        }
    }

    @Override
    public void setCacheClearing(boolean isCleaning) {
        if (isCleaning) {
            this.clearCachePref.showProgress();
        } else {
            this.clearCachePref.resetCacheSize();
        }
    }

    /**
     * Shared handler for all switch entries; each switch registers with its own preference key as
     * the tag, and that tag string selects the action, so a switch set up without a tag would fail
     * at getTag().toString().
     */
    private SwitchPreference.SwitchChangeListener switchChangeListener = new SwitchPreference.SwitchChangeListener() {

        @Override
        public void onSwitchChanged(View view, boolean isChecked) {
            String tag = view.getTag().toString();
            if (TextUtils.equals(tag, shutterSoundKey)) {
                presenter.onViewReady();
            } else if (TextUtils.equals(tag, autoSaveMediaKey)) {
                presenter.setAutoSave(isChecked);
            } else if (TextUtils.equals(notShareKey, tag)) {
                presenter.setQuickCapture(isChecked);
            } else if (TextUtils.equals(tag, watermarkKey)) {
                presenter.setWatermark(isChecked);
            } else if (TextUtils.equals(tag, acneSpotKey)) {
                presenter.setAcneRemoval(isChecked);
            } else if (TextUtils.equals(tag, addUserPlanKey)) {
                // Writes 0 to this system preference on every toggle, in either direction, then
                // passes the switch itself and its new state to the presenter.
                AppContext.getInstance().getSystemPreferences().setInt("sys_chat_setting_user_experience_point", 0);
                presenter.onExperienceToggle(userPlanPref, isChecked, AppSettingsActivity.this);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is released after the framework's own teardown; it must have been bound by
        // then.
        presenter.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Applies to every way this screen closes, including the title bar's back button through
        // onBackPressed: no enter animation for the screen beneath (0) and a slide-out to the
        // bottom for this one.
        overridePendingTransition(0, R2.anim.activity_anim_bottom_out);
    }
}
