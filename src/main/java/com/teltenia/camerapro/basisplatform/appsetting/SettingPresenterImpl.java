/*
 * Carries out the settings screen's actions. Most methods write a value to the user settings or
 * app preferences and report analytics events, or build an Intent and start another screen. The
 * constructor links the pair by handing itself to the view through bindPresenter, and the view
 * then calls in. Cache handling is the one place the presenter talks back to the view: clearCache
 * announces the clear, then runs the clearing as a submitted task that wraps its work in
 * setCacheClearing(true) and setCacheClearing(false). Web pages open in one web activity, with the
 * page address passed under a shared Bundle key.
 */
package com.teltenia.camerapro.basisplatform.appsetting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.lemon.base.utils.EntryGuard;
import com.lemon.faceu.common.cache.CacheStore;
import com.lemon.faceu.common.cache.ClearableCache;
import com.lemon.faceu.common.compatibility.CompatibilityUtil;
import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.sdk.task.TaskExecutor;
import com.lemon.faceu.sdk.task.TaskType;
import com.lemon.faceu.sdk.utils.Logger;
import com.teltenia.camerapro.basisplatform.R;
import com.teltenia.camerapro.basisplatform.notifysetting.NotificationSettingActivity;
import com.teltenia.camerapro.basisplatform.view.AppUpgradeAct;
import com.teltenia.camerapro.analytics.report.AnalyticsChannel;
import com.teltenia.camerapro.analytics.report.EventReporter;
import com.teltenia.camerapro.uimodule.preference.SwitchPreference;

import java.util.HashMap;
import java.util.Map;

public class SettingPresenterImpl implements SettingContract.SettingPresenter {
    private static final String TAG = "SettingPresenter";

    /**
     * Set once in the constructor; clearCache uses it both on the calling thread and from inside
     * its submitted task.
     */
    private SettingContract.SettingView view;

    private AppUpgradeAct.UpgradeCallback mUpgradeCallback =
            new AppUpgradeAct.UpgradeCallback() {

            };

    /**
     * Links the pair both ways: the presenter keeps the view, and the view gets the presenter from
     * bindPresenter, so the view needs no other way to reach it.
     */
    SettingPresenterImpl(SettingContract.SettingView view) {
        this.view = view;
        this.view.bindPresenter(this);
    }

    @Override
    public float getCacheSize() {
        // cache sums the sizes of whichever of the two caches are ClearableCache; with neither, it
        // stays 0 and the method returns 0.0. Example of the conversion: 1,300,000 bytes is about
        // 1.2398 MB, times 10 is 12.398, Math.round gives 12, and 12 / 10.0 returns 1.2.
        long cache = 0L;
        if (CacheStore.getPrimaryCache() instanceof ClearableCache) {
            cache += ((ClearableCache) CacheStore.getPrimaryCache()).getSize();
        }
        if (CacheStore.getSecondaryCache() instanceof ClearableCache) {
            cache += ((ClearableCache) CacheStore.getSecondaryCache()).getSize();
        }
        // bytes to megabytes, rounded to one decimal place
        return (float) (Math.round(cache / 1024f / 1024f * 10.0f) / 10.0);
    }

    @Override
    public void openBlacklist(Context context) {
        // Implicit intent matched by action and default category, so the target activity is
        // resolved through the manifest rather than named by class.
        Intent intent = new Intent();
        intent.setAction("com.lemon.faceu.chat.blackaccount.blackaccountactivity");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        context.startActivity(intent);
    }

    @Override
    public void clearCache() {
        // The view is told on the calling thread, before the task is submitted.
        view.showCacheClearing();
        // Both stored values are reset to zero up front, on the calling thread rather than inside
        // the task.
        AppContext.getInstance().getUserStorage().getSettings().setInt(20204, 0);
        AppContext.getInstance().getUserStorage().getSettings().setLong(20214, 0);
        TaskExecutor.submit(new Runnable() {
            @Override
            public void run() {
                // These calls mark the start and end of the clearing for the view; every step
                // between them runs inside this task.
                view.setCacheClearing(true);
                if (CacheStore.getPrimaryCache() instanceof ClearableCache) {
                    ((ClearableCache) CacheStore.getPrimaryCache()).clear();
                }
                if (CacheStore.getSecondaryCache() instanceof ClearableCache) {
                    ((ClearableCache) CacheStore.getSecondaryCache()).clear();
                }
                // Besides the two caches, the stored cache records and everything held by the
                // app's cache manager are wiped, so more is removed than getCacheSize counts.
                AppContext.getInstance().getUserStorage().getCacheRecords().deleteAll();
                AppContext.getInstance().getCacheManager().clearAll();
                view.setCacheClearing(false);
            }
        }, "try clear cache", TaskType.LOAD);
    }

    @Override
    public void start() {

    }

    @Override
    public void openFeedback(Activity activity) {

        EventReporter.report("enter_feedback_page", AnalyticsChannel.TOUTIAO);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The address is the server-configured value with "?lan=" and
        // CompatibilityUtil.getLanguage() appended, so the configured base must not already carry
        // a query string.
        String feedbackUrl = AppContext.getInstance().getServerConfig().getString(21011) + "?lan=" + CompatibilityUtil.getLanguage();
        Logger.d(TAG, "feedback_url = %s", feedbackUrl);
        // The web activity reads the page address from this extra key; openServiceAgreement and
        // the user experience dialog use the same key.
        bundle.putString("web_js_activity_arg_page_url", feedbackUrl);
        intent.putExtras(bundle);
        intent.setAction("com.teltenia.camerapro.open.web.webjs.WebJSActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        activity.startActivity(intent);
    }

    @Override
    public void openHelpCenter(Context context) {

    }

    @Override
    public void openNotificationSettings(Activity activity) {
        NotificationSettingActivity.start(activity);
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onViewReady() {

    }

    @Override
    public void setAutoSave(boolean isAutoSave) {
        if (isAutoSave) {
            AppContext.getInstance().getUserStorage().getSettings().setInt(20098, 1);
        } else {
            AppContext.getInstance().getUserStorage().getSettings().setInt(20098, 0);
        }
        // The two events record the same change in different words: "open"/"close" for the first
        // and "on"/"off" for the second, which goes to the second analytics channel.
        Map<String, String> map = new HashMap<>(1);
        map.put("open", isAutoSave ? "open" : "close");
        EventReporter.report("automatic_save", map);
        Map<String, String> toutiaoMap = new HashMap<>(1);
        toutiaoMap.put("click", isAutoSave ? "on" : "off");
        EventReporter.report("click_auto_save_setting_page", toutiaoMap, AnalyticsChannel.TOUTIAO);
    }

    @Override
    public void onExperienceToggle(SwitchPreference preference, boolean checked, Context context) {
        // The tip is cleared and hidden on every toggle, before the direction is checked.
        AppContext.getInstance().getUserStorage().getSettings().setInt(20155, 0);
        preference.setTipVisible(false);
        if (checked) {
            EventReporter.report("1307_click_user_experience_project_on");
            EventReporter.report("click_user_experience_project_on", AnalyticsChannel.TOUTIAO);
            // Turning on is not stored yet: 1 is written only when the dialog reports agreement,
            // and a decline flips the switch back off without touching the stored value.
            final UserExperienceDialog dialog = new UserExperienceDialog(context);
            dialog.setChoiceListener(new UserExperienceDialog.ChoiceListener() {
                @Override
                public void onChoice(boolean checked) {
                    // Here checked is the dialog's answer, shadowing the method parameter of the
                    // same name.
                    if (!checked) {
                        preference.setChecked(false);
                        dialog.dismiss();
                    } else {
                        AppContext.getInstance().getUserStorage().getSettings().setInt(20154, 1);
                    }

                }
            });
            dialog.show();
        } else {
            // Turning off needs no confirmation and writes 0 at once.
            EventReporter.report("1308_click_user_experience_project_off");
            EventReporter.report("click_user_experience_project_off", AnalyticsChannel.TOUTIAO);
            AppContext.getInstance().getUserStorage().getSettings().setInt(20154, 0);
        }
    }

    @Override
    public void setQuickCapture(boolean quickCapture) {
        // stored inverted: 0 means enabled
        AppContext.getInstance().getUserStorage().getSettings().setInt(20114, quickCapture ? 0 : 1);
    }

    @Override
    public void setWatermark(boolean watermark) {
        // The choice goes to two stores in two forms: the string "true"/"false" in app preferences
        // and "default"/"empty" in the user settings.
        AppContext.getInstance().getPreferences().setString("sys_setting_watermark_click", watermark ? "true" : "false");
        AppContext.getInstance().getUserStorage().getSettings().setString(20080, watermark ? "default" : "empty");
        Map<String, String> map2 = new HashMap<>(1);
        map2.put("click", watermark ? "on" : "off");
        EventReporter.report("click_watermark_setting", map2, AnalyticsChannel.TOUTIAO);
    }

    @Override
    public void setAcneRemoval(boolean acneRemoval) {
        // Unlike setWatermark, only the app preference is written; nothing goes to the user
        // settings.
        AppContext.getInstance().getPreferences().setString("sys_setting_acne_spot", acneRemoval ? "true" : "false");
        Map<String, String> map2 = new HashMap<>(1);
        map2.put("click", acneRemoval ? "on" : "off");
        EventReporter.report("click_remove_acne", map2, AnalyticsChannel.TOUTIAO);
    }

    @Override
    public void openGalleryPathSettings(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.teltenia.camerapro.activity.open.ConfigGalleryPathActivity");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void openGallery(Context context) {
        // When the guard blocks the "other" entry, the method returns before reporting or
        // launching anything.
        if(EntryGuard.INSTANCE.isBlocked("other")){
            return;
        }
        EventReporter.report("click_gallery");
        Intent intent = new Intent();
        intent.setAction("com.teltenia.camerapro.open.GalleryEntryUI");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void openOpenSourceLicenses(Context context) {
        // Unlike the other launches here, no NEW_TASK flag is set, so the caller is expected to
        // pass an Activity context.
        Intent intent = new Intent(context, OpenSourceActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void openServiceAgreement(Context context) {
        EventReporter.report("click_service_clause", AnalyticsChannel.TOUTIAO);

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // A fixed address rather than a server-configured one; the dialog's protocol link opens
        // the same page.
        String url = "http://terms.example/bm/agreement/index.html?lan=" + CompatibilityUtil.getLanguage();
        Logger.d(TAG, "service_url = %s", url);
        bundle.putString("web_js_activity_arg_page_url", url);
        intent.putExtras(bundle);
        intent.setAction("com.teltenia.camerapro.open.web.webjs.WebJSActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        context.startActivity(intent);
    }

    @Override
    public void rateApp(Context context) {
        EventReporter.report("click_ratings", AnalyticsChannel.TOUTIAO);
        String packageName = context.getPackageName();
        StringBuilder marketUriBuilder = new StringBuilder();
        marketUriBuilder.append("market://details?id=").append(packageName);
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(marketUriBuilder.toString()));
            ContextCompat.startActivity(context, intent, null);
        } catch (Exception e) {
            Toast.makeText(context, context.getString(R.string.str_not_install_app_market), Toast.LENGTH_SHORT).show();
        }
    }
}
