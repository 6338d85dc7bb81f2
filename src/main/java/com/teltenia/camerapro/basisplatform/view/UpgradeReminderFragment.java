/*
 * Full-screen upgrade dialog that drives the APK download through UpgradeManager and registers
 * itself as a download listener. initView finds the views, then initData parses the arguments into
 * upgradeInfo and sets forceUpdate and skipReminder; this must happen before any click, because
 * every handler reads those fields. A confirm click either joins a running download, starts a new
 * one, hands an existing file onward, or installs it. Download callbacks post their UI updates to
 * mainHandler. At the end of a download, the two mode flags choose between installing, calling
 * UpgradeInstallCallback, or finishing with a result. clickCount and downloadProgress are state
 * shared between the click handlers and the callbacks.
 */
package com.teltenia.camerapro.basisplatform.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.common.compatibility.CompatibilityUtil;
import com.lemon.faceu.common.constants.CommonConstants;
import com.lemon.faceu.common.upgrade.UpgradeInfo;
import com.lemon.faceu.common.upgrade.UpgradeManager;
import com.lemon.faceu.common.util.DisplayUtil;
import com.lemon.faceu.common.util.FileUtil;
import com.lemon.faceu.sdk.utils.Logger;
import com.teltenia.camerapro.analytics.report.AnalyticsChannel;
import com.teltenia.camerapro.analytics.report.EventReporter;
import com.teltenia.camerapro.basisplatform.R2;
import com.teltenia.camerapro.uimodule.activity.FullScreenFragment;
import com.teltenia.camerapro.uimodule.view.NumberProgressBar;

import java.io.File;
import java.util.HashMap;

/**
 * Upgrade popup. Its arguments are "upgrade_arg", parsed into UpgradeInfo, and
 * "upgrade_msg_show_no_tips", stored as skipReminder. In forced or skipReminder mode it downloads
 * and installs the APK itself. Otherwise it downloads the APK if needed, then returns its path and
 * md5 as its result and closes.
 */
public class UpgradeReminderFragment extends FullScreenFragment implements UpgradeManager.DownloadListener {
    /**
     * Log tag, taken from the simple class name.
     */
    public static final String TAG = UpgradeReminderFragment.class.getSimpleName();

    private RelativeLayout downloadContainer;
    private RelativeLayout checkboxContainer;
    private Button confirmButton;
    private Button cancelButton;
    private Button privacyCheckBox;
    private TextView downloadTips;
    private TextView upgradeErrorTips;
    private RelativeLayout contentContainer;
    private ScrollView contentScrollView;
    private TextView contentView2;
    private TextView versionView;
    private TextView titleView;
    private NumberProgressBar progressBar;

    /**
     * The parity of clickCount is the checkbox state: an odd count means selected, an even count
     * means cleared.
     */
    private int clickCount = 0;
    private UpgradeInfo upgradeInfo = null;
    /**
     * Raw upgrade string taken from the arguments. It is parsed into upgradeInfo and also used as
     * the key for UpgradeManager.getApkPath.
     */
    private String upgradeArg = "";
    private boolean forceUpdate = false;
    /**
     * Bound to the main looper so that download callbacks can touch views, whichever thread they
     * arrive on.
     */
    private Handler mainHandler = new Handler(AppContext.getInstance().getContext().getMainLooper());
    private boolean skipReminder = false;
    /**
     * Last progress percentage (0–100). It is stored so that a confirm click during an active
     * download can restore the bar at once.
     */
    private int downloadProgress = 0;
    /**
     * When set, this callback takes over installing an APK that is already on disk, instead of the
     * fragment installing it.
     */
    private UpgradeInstallCallback installCallback;

    public void setInstallCallback(UpgradeInstallCallback callback) {
        this.installCallback = callback;
    }

    @Override
    protected boolean keepsVisible() {
        return true;
    }

    @Override
    protected int getBackgroundColor() {
        return R2.color.transparent;
    }

    @Override
    protected int getLayoutResId() {
        return R2.layout.fragment_remind_update_layout;
    }

    @Override
    protected void applyBackground() {

    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        titleView = (TextView) view.findViewById(R2.id.tv_update_title);
        progressBar = (NumberProgressBar) view.findViewById(R2.id.update_number_progress_bar);
        downloadContainer = (RelativeLayout) view.findViewById(R2.id.rl_download_container);

        versionView = (TextView) view.findViewById(R2.id.tv_version_number);
        contentView2 = (TextView) view.findViewById(R2.id.tv_update_content);

        checkboxContainer = (RelativeLayout) view.findViewById(R2.id.update_checkbox_container);
        privacyCheckBox = (Button) view.findViewById(R2.id.btn_check_private);
        cancelButton = (Button) view.findViewById(R2.id.btn_update_cancel);
        confirmButton = (Button) view.findViewById(R2.id.btn_update_sure);
        contentScrollView = (ScrollView) view.findViewById(R2.id.rl_update_content_container);
        contentContainer = (RelativeLayout) view.findViewById(R2.id.rl_fragment_update_content);
        upgradeErrorTips = (TextView) view.findViewById(R2.id.tv_upgrade_error_tips);
        downloadTips = (TextView) view.findViewById(R2.id.tv_download_update_tips);
        // initData writes into the views found above, so it must come after them. Listeners are
        // bound last, once upgradeInfo and the mode flags are known.
        initData();
        bindClickListeners();
    }

    private void bindClickListeners() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is reported at once, capturing the checkbox state at that moment. The
                // actual cancel runs 500 ms later on the main handler.
                reportClick("cancel");
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onCancelClicked();
                    }
                }, 500);

            }
        });

        // Each click toggles the "do not notice again" box
        checkboxContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, the first click sees count 0 and selects the box; the second sees 1
                // and clears it.
                if (clickCount % 2 == 0) {
                    privacyCheckBox.setSelected(true);
                } else {
                    privacyCheckBox.setSelected(false);
                }
                clickCount++;
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the button shows the redownload label and there is no network, a click
                // does nothing.
                if (TextUtils.equals(confirmButton.getText(), getResources().getString(R2.string.upgrade_redownload_apk))
                        && TextUtils.isEmpty(CompatibilityUtil.getNetworkType())) {

                } else {
                    // Retry path: before downloading again, the error UI is switched back to the
                    // progress UI.
                    if (TextUtils.equals(confirmButton.getText(), getResources().getString(R2.string.upgrade_redownload_apk))) {
                        updateDownloadState(false);
                    }

                    // A download is already running, so this click only attaches as a listener and
                    // shows the cached progress. No second download is started.
                    if (UpgradeManager.isDownloading().get()) {
                        UpgradeManager.addListener(UpgradeReminderFragment.this);
                        showDownloading();
                        progressBar.setProgress(downloadProgress);
                    } else {
                        confirmButton.setTextColor(getResources().getColor(R2.color.text_color_sub));
                        reportClick("upgrade");

                        String path = UpgradeManager.getApkPath(upgradeArg);
                        // Without a target path nothing can be downloaded or installed, so the
                        // popup just closes.
                        if (TextUtils.isEmpty(path)) {
                            finish();
                            return;
                        }

                        // Both forced updates and skipReminder mode keep the download and install
                        // inside this fragment.
                        boolean isForceUpdate = forceUpdate || skipReminder;

                        // Optional update with the APK on disk: hand the path and md5 back as the
                        // result and close; the host installs it. Without it, it downloads first.
                        if (!isForceUpdate && new File(path).exists()) {
                            UpgradeManager.reportStep(5);
                            finishWithResult(path, upgradeInfo.md5);
                        } else {
                            UpgradeManager.addListener(UpgradeReminderFragment.this);
                            UpgradeManager.resetState();

                            File file = new File(path);
                            // No file yet, so a download starts. With a file already present,
                            // installCallback takes priority over a direct install.
                            if (!file.exists()) {
                                showDownloading();
                                UpgradeManager.startDownload(upgradeInfo, path, upgradeArg);
                            } else if (installCallback != null) {
                                installCallback.onApkReady(path, upgradeInfo.md5);
                            } else {
                                UpgradeManager.installApk(AppContext.getInstance().getTopActivity(), path, upgradeInfo.md5);
                                confirmButton.setTextColor(getResources().getColor(R2.color.app_color));
                                // After a direct install, skipReminder mode closes the popup. A
                                // forced update without skipReminder leaves it open.
                                if (skipReminder) {
                                    finish();
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Sends the click event. It adds do_not_notice_again only for optional updates, and only while
     * the checkbox row is visible.
     */
    private void reportClick(String click) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("click", click);
        if (!forceUpdate && checkboxContainer.getVisibility() == View.VISIBLE) {
            int checked;
            if (clickCount > 0) {
                // Worked values: clickCount 3 is odd, giving 1 (checked); clickCount 2 gives 0; no
                // clicks at all also gives 0.
                checked = clickCount % 2 == 0 ? 0 : 1;
            } else {
                checked = 0;
            }
            params.put("do_not_notice_again", checked);
        }
        EventReporter.report("click_upgrade_notice_popup_page_option", params);
    }

    private void onCancelClicked() {
        // For an optional update, a selected box deletes the APK file at the upgrade path;
        // otherwise a visible box only reports a step. The fragment is finished in both cases.
        if (!forceUpdate) {
            if (privacyCheckBox.isSelected()) {
                UpgradeManager.reportStep(4);
                File file = new File(UpgradeManager.getApkPath(upgradeArg));
                FileUtil.deleteFile(file.getPath());
            } else if (checkboxContainer != null && checkboxContainer.getVisibility() == View.VISIBLE) {
                UpgradeManager.reportStep(5);
            }
        } else {
            // A forced update cannot be declined: quit the app
            if (forceUpdate) {
                Process.killProcess(Process.myPid());
            }
        }

        finish();
    }

    private void initData() {
        EventReporter.report("show_upgrade_notice_popup_page", AnalyticsChannel.TOUTIAO);
        Bundle bundle = getArguments();
        // A non-empty "upgrade_arg" argument takes priority. The second flag covers the case where
        // there is no arguments bundle at all but upgradeArg already holds a value; skipReminder
        // is then forced to true.
        boolean hasUpgradeArgBundle = bundle != null && !TextUtils.isEmpty(bundle.getString("upgrade_arg"));
        boolean hasUpgradeArg = bundle == null && !TextUtils.isEmpty(upgradeArg);
        if (hasUpgradeArgBundle || hasUpgradeArg) {
            if (hasUpgradeArgBundle) {
                upgradeArg = (String) bundle.get("upgrade_arg");
                skipReminder = bundle.getBoolean("upgrade_msg_show_no_tips", false);
            } else {
                skipReminder = true;
            }

            upgradeInfo = new UpgradeInfo();
            // Title, version and content shown below all come from this parse.
            upgradeInfo.parse(upgradeArg);

            String s = getResources().getString(R2.string.upgrade_new_version, upgradeInfo.version);
            versionView.setText(s);
            contentView2.setText(upgradeInfo.content);
            // Whether the update is forced is decided by UpgradeManager from the parsed info, not
            // read from the arguments.
            forceUpdate = UpgradeManager.isForceUpdate(upgradeInfo);
            if (!forceUpdate) {
                UpgradeManager.recordError(1);
            }

            titleView.setText(upgradeInfo.title);
            // Because && binds tighter than ||, this reads as (forced and container present) or
            // skipReminder. The inner null check is therefore still needed for the skipReminder
            // case.
            if (forceUpdate && checkboxContainer != null || skipReminder) {
                if (checkboxContainer != null) {
                    checkboxContainer.setVisibility(View.GONE);
                }
            }
        } else {
            // finish() does not return from this method, so the download check below still runs.
            finish();
        }

        // If a download is already in progress when the popup opens, the fragment joins it as a
        // listener and starts in the progress state.
        if (UpgradeManager.isDownloading().get()) {
            UpgradeManager.addListener(UpgradeReminderFragment.this);
            confirmButton.setTextColor(getResources().getColor(R2.color.text_color_sub));
            showDownloading();
        }
    }

    private void showDownloading() {
        // Returns early once the fragment is detached, because getResources() on a detached
        // fragment throws IllegalStateException.
        if (!isAdded()) {
            return;
        }

        confirmButton.setClickable(false);
        confirmButton.setBackground(getResources().getDrawable(R2.drawable.upgrade_btn_right_unselector));
        if (contentScrollView != null) {
            contentScrollView.setVisibility(View.GONE);
        }
        if (downloadContainer != null) {
            // The content box shrinks to a centered 290 × 200 dp area to hold the progress UI. The
            // guard checks downloadContainer, but contentContainer is the view that is resized.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DisplayUtil.dpToPx(290.0F), DisplayUtil.dpToPx(200.0F));
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            contentContainer.setLayoutParams(layoutParams);
            titleView.setText("正在下载中！");
            confirmButton.setTextColor(getResources().getColor(R2.color.text_color_sub));
            downloadContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onProgress(final float progress) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG, "onProgress progress = %.2f ", progress);
                // progress is treated as a fraction. For example, 0.427 becomes 42.7 and the int
                // cast truncates it to 42.
                int percentage = (int) (progress * 100);
                downloadProgress = percentage;
                progressBar.setProgress(percentage);
            }
        });
    }

    @Override
    public void onDownloadFinished(boolean isSuccess) {
        // On failure the whole upgrade APK directory is deleted and the retry UI appears.
        if (!isSuccess) {
            // Only the UI switch to the retry state is posted. The directory deletion on the next
            // line runs at once on the calling thread.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateDownloadState(true);
                }
            });
            FileUtil.deleteDir(CommonConstants.UPGRADE_APK_DIR);
            Logger.d(TAG, "download apk failed!");
        } else if (forceUpdate || skipReminder) {
            // Only skipReminder mode with a callback hands the file off. A forced update, or
            // skipReminder without a callback, installs directly.
            if (skipReminder && installCallback != null) {
                installCallback.onApkReady(UpgradeManager.getApkPath(upgradeArg), upgradeInfo.md5);
            } else {
                UpgradeManager.installApk(AppContext.getInstance().getTopActivity(), UpgradeManager.getApkPath(upgradeArg), upgradeInfo.md5);

                // isAdded is checked when the task is posted, not when it runs. After a direct
                // install the confirm button becomes usable again, so the install can be retried.
                if (isAdded()) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            confirmButton.setClickable(true);
                            confirmButton.setBackground(getResources().getDrawable(R2.drawable.upgrade_btn_right_selector));
                            confirmButton.setTextColor(getResources().getColor(R2.color.app_color));
                        }
                    });
                }
            }
        } else {
            // Optional update: the downloaded APK goes back to the host as the result.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    finishWithResult(UpgradeManager.getApkPath(upgradeArg), upgradeInfo.md5);
                }
            });
        }
    }

    /**
     * Puts the path and md5 under "upgrade_install_path" and "upgrade_install_md5". The result is
     * set before finish so the host receives it; AppUpgradeAct closes on any result for its
     * request code.
     */
    private void finishWithResult(String path, String md5) {
        Bundle bundle = new Bundle();
        bundle.putString("upgrade_install_path", path);
        bundle.putString("upgrade_install_md5", md5);

        setResult2(Activity.RESULT_OK, bundle);
        finish();
    }

    /**
     * Switches between two states. In the error state, the error tip shows, the progress bar and
     * tips are hidden, and the button becomes clickable with the redownload label. In the other
     * state this is reversed and the button shows the download label but cannot be clicked. 8 and
     * 0 are View.GONE and View.VISIBLE.
     */
    public void updateDownloadState(boolean isError) {
        if (!isAdded()) {
            return;
        }

        int errorTipVisibility = 8;
        if (progressBar != null) {
            progressBar.setVisibility(isError ? 8 : 0);
        }

        if (downloadTips != null) {
            downloadTips.setVisibility(isError ? 8 : 0);
        }

        if (upgradeErrorTips != null) {
            upgradeErrorTips.setVisibility(isError ? 0 : errorTipVisibility);
        }

        // Despite its name, colorRes holds a resolved color value, not a resource id. Only
        // stringRes is a resource id.
        int colorRes = 0;
        int stringRes = 0;
        if (confirmButton != null) {
            confirmButton.setClickable(isError);
            colorRes = getResources().getColor(R2.color.text_color_sub);
            stringRes = R2.string.upgrade_download;
            if (isError) {
                colorRes = getResources().getColor(R2.color.app_color);
                stringRes = R2.string.upgrade_redownload_apk;
                if (progressBar != null) {
                    // Clearing the bar means a retry starts visibly from 0.
                    progressBar.setProgress(0);
                }
            }
            confirmButton.setTextColor(colorRes);
            confirmButton.setText(stringRes);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The key listener is set up again on each resume, because focus may have moved while the
        // fragment was in the background.
        requestKeyFocus();
    }

    private void requestKeyFocus() {
        Logger.d(TAG, "getFocus");
        // Only optional updates get a back-key handler. In a forced update back presses are not
        // handled here, and only the cancel button, which kills the process, leaves the dialog.
        if (getView() != null && !forceUpdate) {
            Logger.d(TAG, "getFocus on f");
            getView().setFocusableInTouchMode(true);
            getView().requestFocus();
            getView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Acting only on key-down closes the fragment once per press.
                    if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                        finish();
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Receives the path and md5 of an APK already on disk. The implementer is responsible for
     * installing it.
     */
    public interface UpgradeInstallCallback {
        void onApkReady(String path, String md5);
    }
}
