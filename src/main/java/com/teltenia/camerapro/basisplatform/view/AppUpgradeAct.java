/*
 * Hosts the upgrade popup. On each resume it reads "APP_UPGRADE_ARG" from the launching intent. If
 * the value is empty it closes; otherwise it starts UpgradeReminderFragment with request code 100
 * in skipReminder mode. The activity closes when the fragment reports a result. When the fragment
 * reports a ready APK through the callback, the activity closes and installs that file 500 ms
 * later.
 */
package com.teltenia.camerapro.basisplatform.view;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.common.upgrade.UpgradeManager;
import com.lemon.faceu.sdk.utils.Logger;
import com.teltenia.camerapro.basisplatform.R2;
import com.teltenia.camerapro.uimodule.activity.CommonActivity;

public class AppUpgradeAct extends CommonActivity {
    private UpgradeReminderFragment upgradeFragment;

    @Override
    protected int getLayoutId() {
        return R2.layout.activity_app_upgrade_layout;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, not only the first, so the popup is started again each time
        // the activity returns to the foreground.
        startUpgradeFragment();
    }

    @Override
    protected void initContent(FrameLayout rootLayout, Bundle savedInstanceState) {
    }

    private void startUpgradeFragment() {
        String upgradeArg = getIntent().getStringExtra("APP_UPGRADE_ARG");

        if (TextUtils.isEmpty(upgradeArg)) {
            finish();
        } else {
            // The same fragment instance is reused across resumes until onApkReady clears it.
            if (upgradeFragment == null) {
                upgradeFragment = new UpgradeReminderFragment();
            }

            upgradeFragment.setInstallCallback(upgradeCallback);
            Bundle msgBundle = new Bundle();
            msgBundle.putString("upgrade_arg", upgradeArg);
            // Passing true puts the fragment in skipReminder mode. In that mode it hides the "do
            // not notice again" box and sends a finished download to upgradeCallback instead of
            // returning it as a result.
            msgBundle.putBoolean("upgrade_msg_show_no_tips", true);
            // Request code 100 must match the check in onFragmentResult, or the activity would not
            // close when the fragment ends.
            startFragment(100, upgradeFragment, msgBundle);
            Logger.d("AppUpgradeAct", "have new version = %s ", upgradeArg);
        }
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Any result code for request 100 closes the activity, including a cancel.
        if (requestCode == 100) {
            Logger.d("AppUpgradeAct", "close upgrade activity ");
            finish();
        }
    }

    UpgradeReminderFragment.UpgradeInstallCallback upgradeCallback = new UpgradeReminderFragment.UpgradeInstallCallback() {
        @Override
        public void onApkReady(final String path, final String md5) {
            // The null check means only the first onApkReady closes the fragment and the activity.
            // A later call skips that step but still schedules an install.
            if (upgradeFragment != null) {
                Logger.d("AppUpgradeAct", "finish upgrade fragment");
                upgradeFragment.finish();
                upgradeFragment = null;

                finish();
            }

            // A handler on the main looper makes the install run on the UI thread, whichever
            // thread delivered the callback.
            Handler handler = new Handler(AppContext.getInstance().getContext().getMainLooper());
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    // The top activity is looked up when the task runs, 500 ms later, after this
                    // activity has been asked to finish.
                    UpgradeManager.installApk(AppContext.getInstance().getTopActivity(), path, md5);
                }
            };

            handler.postDelayed(task, 500L);
        }
    };

    public interface UpgradeCallback {

    }
}
