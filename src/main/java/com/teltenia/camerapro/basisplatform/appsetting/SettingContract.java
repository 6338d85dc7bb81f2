/*
 * Declares the settings screen's view/presenter pair: the view receives its presenter through
 * bindPresenter, and the presenter handles the screen's actions and lifecycle callbacks. The
 * presenter reports cache clearing back to the view through showCacheClearing and
 * setCacheClearing.
 */
package com.teltenia.camerapro.basisplatform.appsetting;

import android.app.Activity;
import android.content.Context;

import com.teltenia.camerapro.uimodule.lifecycle.LifecycleCallbacks;
import com.teltenia.camerapro.uimodule.preference.SwitchPreference;

public class SettingContract {
    protected interface SettingView {

        void bindPresenter(SettingPresenter settingPresenter);

        /**
         * Receives true while a clear is running and false when it ends, as
         * SettingPresenterImpl.clearCache calls it.
         */
        void setCacheClearing(boolean clearing);

        void showCacheClearing();

    }

    protected interface SettingPresenter extends LifecycleCallbacks {
        void onViewReady();

        /**
         * The result is in megabytes to one decimal place, not bytes.
         */
        float getCacheSize();

        void clearCache();

        void openFeedback(Activity activity);

        void openHelpCenter(Context context);

        void openBlacklist(Context context);

        void openNotificationSettings(Activity activity);

        void setAutoSave(boolean isAutoSave);

        void onExperienceToggle(SwitchPreference preference, boolean checked, Context context);

        void setQuickCapture(boolean quickCapture);

        void setWatermark(boolean watermark);

        void setAcneRemoval(boolean acneRemoval);

        void openGalleryPathSettings(Context context);

        void openGallery(Context context);

        void openOpenSourceLicenses(Context context);

        void openServiceAgreement(Context context);

        void rateApp(Context context);
    }
}
